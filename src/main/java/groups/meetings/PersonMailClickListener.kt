package groups.meetings

import androidx.fragment.app.Fragment
import app.util2.OpenMailComposeAction
import localization.UserModel
import pl.edu.velvaro.mobilny.base.components.PersonView

/**
 * Opens the mail compose screen addressed to the person; a person without an address is ignored.
 */
class PersonMailClickListener(
    private val personView: PersonView,
    private val fragment: Fragment,
    private val user: UserModel
) : (UserModel) -> Unit {
    override fun invoke(clicked: UserModel) {
        val address = user.email ?: return
        // The action takes the recipient's user id first, then the name shown.
        OpenMailComposeAction(user.id ?: return, user.fullName ?: address, fragment.parentFragmentManager)()
    }
}
