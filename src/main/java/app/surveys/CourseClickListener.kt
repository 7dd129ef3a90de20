/*
 * Opens the course screen from a survey item when clicked.
 */
package app.surveys

import android.view.View
import app.util2.isValidId
import app.util2.navigateTo
import androidx.core.os.bundleOf
import courses.CourseItem
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class CourseClickListener(
    private val fragment: SurveyFragment,
    private val item: CourseItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        val courseId = item.details.courseId
        val termId = item.details.termId

        // Both IDs must pass isValidId; otherwise the click does nothing. When they pass, they go
        // to a new CourseFragment as COURSE_ID and TERM_ID, shown through the survey fragment's
        // parent fragment manager.
        if (isValidId(courseId) && isValidId(termId)) {
            val courseFragment = CourseFragment().apply {
                arguments = bundleOf(
                    "COURSE_ID" to courseId,
                    "TERM_ID" to termId)
            }
            navigateTo(courseFragment, fragment.parentFragmentManager)
        }
    }
}
