/*
 * Function on a UserModel that opens UserDisplayFragment with the user's id under USER_ID, needing
 * only a FragmentManager.
 */
package ui.lists

import androidx.fragment.app.FragmentManager
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import localization.UserModel
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class UserDetailsAction(
  private val fragmentManager: FragmentManager
) : Function1<UserModel, Unit> {

  override fun invoke(user: UserModel) {
    // A null id means nothing opens.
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
