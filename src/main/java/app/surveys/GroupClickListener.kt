/*
 * Opens the group screen from a survey item when clicked.
 */
package app.surveys

import android.view.View
import app.util2.isValidId
import app.util2.navigateTo
import androidx.core.os.bundleOf
import courses.CourseItem
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class GroupClickListener(
    private val fragment: SurveyFragment,
    private val item: CourseItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        val groupNumber = item.details.groupNumber
        val courseUnitId = item.details.courseUnitId

        // Both the group number and the course unit ID must pass isValidId; otherwise the click
        // does nothing. When they pass, they go to a new GroupFragment as GROUP_NUMBER and
        // COURSE_UNIT_ID.
        if (isValidId(groupNumber) && isValidId(courseUnitId)) {
            val groupFragment = GroupFragment().apply {
                arguments = bundleOf(
                    "GROUP_NUMBER" to groupNumber,
                    "COURSE_UNIT_ID" to courseUnitId)
            }
            navigateTo(groupFragment, fragment.parentFragmentManager)
        }
    }
}
