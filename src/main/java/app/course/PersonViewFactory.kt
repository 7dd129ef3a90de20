/*
 * Builds a PersonView for each user shown on the course screen. Mail clicks open a mail action,
 * and person clicks open that user's profile screen. Both actions use the course fragment's
 * context and parent fragment manager.
 */
package app.course

import app.util2.FragmentNavigator
import course.CourseModel
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import app.utils.BundleUtils
import localization.UserModel

class PersonViewFactory(
    private val fragment: CourseFragment,
    course: CourseModel
) : OnFormatPersonView {

    override fun invoke(user: UserModel): PersonView {
        return PersonView(fragment.requireContext()).apply {
            bindUser(user, null)
            setOnMailClickListener {
                FragmentNavigator.openMail(
                    fragment.requireContext(),
                    fragment.parentFragmentManager,
                    it
                )
            }
            setOnPersonClickListener {
                // A person with a null or empty id is ignored, so no profile screen opens without
                // a user id.
                if (it.id.isNullOrEmpty()) return@setOnPersonClickListener

                val userDisplayFragment = UserDisplayFragment().apply {
                    // The id comes from the listener's argument, which the check above has just
                    // confirmed is non-empty.
                    arguments = BundleUtils.createBundle("USER_ID" to it.id)
                }
                FragmentNavigator.navigateTo(userDisplayFragment, fragment.parentFragmentManager)
            }
        }
    }
}
