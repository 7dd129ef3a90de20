/*
 * Function on a UserModel that opens UserDisplayFragment through
 * FragmentNavigator.replaceFragment, passing the user's id under USER_ID.
 */
package ui.lists

import androidx.fragment.app.FragmentManager
import app.listitems.UserListItem
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import localization.UserModel
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class UserCardAction(
  userListItem: UserListItem,
  private val fragmentManager: FragmentManager
) : Function1<UserModel, Unit> {

  override fun invoke(user: UserModel) {
    // A user with a null id is ignored, so no display fragment opens.
    if (user.id != null) {
      FragmentNavigator.replaceFragment(
        UserDisplayFragment().apply {
          arguments = BundleUtils.bundleOf(
            "USER_ID" to user.id
          )
        },
        fragmentManager
      )
    }
  }
}
