/*
 * Function object that, when invoked with a user, shows the user dialog using the person view's
 * context and the survey fragment's parent fragment manager.
 */
package app.surveys

import app.util2.showUserDialog
import courses.CourseItem
import localization.UserModel
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class PersonClickLambda(
    private val view: PersonView,
    private val fragment: SurveyFragment,
    item: CourseItem
) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) {
        showUserDialog(view.context, fragment.parentFragmentManager, user)
    }
}
