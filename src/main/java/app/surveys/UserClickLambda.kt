/*
 * When invoked with a user that has an ID, it opens a UserDisplayFragment with that ID as USER_ID
 * through the survey fragment's parent fragment manager. Users without an ID are ignored.
 */
package app.surveys

import app.util2.navigateTo
import androidx.core.os.bundleOf
import courses.CourseItem
import localization.UserModel
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class UserClickLambda(
    private val fragment: SurveyFragment,
    item: CourseItem
) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) {
        if (user.id != null) {
            val userDisplayFragment = UserDisplayFragment().apply {
                arguments = bundleOf("USER_ID" to user.id)
            }
            navigateTo(userDisplayFragment, fragment.parentFragmentManager)
        }
    }
}
