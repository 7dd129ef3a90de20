package groups.meetings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.util2.FragmentNavigator
import app.util2.OpenMailComposeAction
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

/**
 * The participants of a group's page, one person row each: a tap opens the profile, the mail
 * button the compose screen.
 */
class ParticipantsAdapter(
    context: Context,
    private val fragmentManager: FragmentManager,
    items: Array<ParticipantItem>
) : ArrayAdapter<ParticipantItem>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? PersonView ?: PersonView(context)
        val user = getItem(position)!!.user
        view.bindUser(user, null)
        view.setOnPersonClickListener {
            val id = it.id?.takeIf { id -> id.isNotEmpty() } ?: return@setOnPersonClickListener
            FragmentNavigator.navigateTo(UserDisplayFragment().apply { arguments = bundleOf("USER_ID" to id) }, fragmentManager)
        }
        view.setOnMailClickListener {
            val address = it.email ?: return@setOnMailClickListener
            // The action takes the recipient's user id first, then the name shown.
            OpenMailComposeAction(it.id ?: return@setOnMailClickListener, it.fullName ?: address, fragmentManager)()
        }
        return view
    }
}
