/*
 * Opens the message composer for the group, passing the view model's current data under the
 * UMAIL_GROUP argument, or shows a long toast when that data is null.
 */
package groups.meetings

import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import app.util2.navigateTo
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import pl.edu.velvaro.mobilny.umail.LorneLiaSendMessageFragment

class SendMailClickListener(
    private val fragment: GroupFragment
) : View.OnClickListener {
    /**
     * The elvis covers the whole let result; since also returns the new fragment, the toast shows
     * only when modelData holds null.
     */
    override fun onClick(v: View) {
        ((fragment.viewModel as GroupViewModel).modelData.value?.let { details2 ->
            LorneLiaSendMessageFragment().also {
                it.arguments = bundleOf("UMAIL_GROUP" to details2)
                navigateTo(it, fragment.parentFragmentManager)
            }
        }) ?: Toast.makeText(
            fragment.requireContext(),
            fragment.getString(R.string.popup_group_send_umial),
            Toast.LENGTH_LONG
        ).show()
    }
}
