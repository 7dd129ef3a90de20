/*
 * Each click creates a new UserDisplayFragment, passes it the person's id under "USER_ID" and
 * shows it through FragmentNavigator. It uses the fragment manager given at construction, not one
 * read from the clicked view.
 */
package app.timetable.switchmap

import android.view.View
import androidx.fragment.app.FragmentManager
import app.utils.BundleUtils
import app.util2.FragmentNavigator
import localization.UserModel
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class PersonProfileListener(
  val person: UserModel,
  val fragmentManager: FragmentManager
) : View.OnClickListener {
  override fun onClick(view: View?) {
    val fragment = UserDisplayFragment()
    val arguments = BundleUtils.bundleOf("USER_ID" to this.person.id)

    fragment.setArguments(arguments)
    FragmentNavigator.showFragment(fragment, this.fragmentManager, true)
  }
}
