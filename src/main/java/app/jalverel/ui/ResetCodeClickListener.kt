package app.jalverel.ui

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import app.util2.FragmentNavigator

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentsViewModel

class ResetCodeClickListener(val fragment: ReceiveAdministrativeDocumentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        FragmentNavigator.hideKeyboard(ReceiveAdministrativeDocumentFragment.accessBinding(fragment).root as LinearLayout)
        (ReceiveAdministrativeDocumentFragment.accessBinding(fragment).txtAdministrativeDocumentCode as EditText).run {
            // Clears the code, refreshes the list and reports that a new code was sent.
            text.clear()
            (fragment.viewModel() as ReceiveAdministrativeDocumentsViewModel).updateDocumentList()
            FragmentNavigator.showSnackbar(ReceiveAdministrativeDocumentFragment.accessBinding(fragment).root as LinearLayout,
                    R.string.fragment_administrative_document_receive_new_code_sent)
            // Drops any error left by a rejected code, since the field is now empty.
            error = null
        }
    }
}
