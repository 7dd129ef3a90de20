/*
 * Handles a request for a new code: hides the keyboard, empties the code field, asks the view
 * model to refresh the document list, shows a snackbar and clears the field's error.
 */
package app.jalverel.ui

import android.view.View

import app.util2.FragmentNavigator

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment

class ResetCodeClickListener(val fragment: ReceiveAdministrativeDocumentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        FragmentNavigator.hideKeyboard(ReceiveAdministrativeDocumentFragment.accessBinding(fragment).root)
        ReceiveAdministrativeDocumentFragment.accessBinding(fragment).txtAdministrativeDocumentCode.run {
            text.clear()
            fragment.viewModel().updateDocumentList()
            FragmentNavigator.showSnackbar(ReceiveAdministrativeDocumentFragment.accessBinding(fragment).root,
                    R.string.fragment_administrative_document_receive_new_code_sent)
            // Clearing the error drops any message left by a failed receive attempt.
            error = null
        }
    }
}
