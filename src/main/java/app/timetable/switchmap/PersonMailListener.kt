/*
 * On click, opens the mail screen for the person by passing FragmentNavigator the row's context,
 * cast to FragmentActivity, together with its support fragment manager.
 */
package app.timetable.switchmap

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util2.FragmentNavigator
import localization.UserModel

class PersonMailListener(
  val itemView: PersonItemView,
  val person: UserModel
) : View.OnClickListener {
  override fun onClick(view: View?) {
    val activity = itemView.context as FragmentActivity

    FragmentNavigator.openMail(activity, activity.supportFragmentManager, person)
  }
}
