package groups.meetings

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.util2.FragmentNavigator
import localization.UserModel
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

/**
 * Opens the profile of the clicked person; a person without an id is ignored.
 */
class PersonClickListener(
    private val fragment: Fragment,
    private val user: UserModel
) : (UserModel) -> Unit {
    override fun invoke(clicked: UserModel) {
        val id = user.id?.takeIf { it.isNotEmpty() } ?: return
        val profile = UserDisplayFragment().apply { arguments = bundleOf("USER_ID" to id) }
        FragmentNavigator.navigateTo(profile, fragment.parentFragmentManager)
    }
}
