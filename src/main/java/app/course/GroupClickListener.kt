/*
 * Opens the group screen for one CourseActivity when its view is clicked. It passes the course
 * unit id and group number as arguments and navigates through the course fragment's parent
 * fragment manager.
 */
package app.course

import android.os.Bundle
import android.view.View
import app.util2.FragmentNavigator
import course.CourseActivity
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.course.CourseFragment

class GroupClickListener(
    private val fragment: CourseFragment,
    private val group: CourseActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Clicks do nothing unless both ids are set, so no group screen is opened with a partial
        // argument bundle.
        if (group.courseUnitId != null && group.groupNumber != null) {
            val groupFragment = GroupFragment()
            groupFragment.arguments = Bundle().apply {
                putSerializable("COURSE_UNIT_ID", group.courseUnitId)
                putSerializable("GROUP_NUMBER", group.groupNumber)
            }
            FragmentNavigator.navigateTo(groupFragment, fragment.parentFragmentManager)
        }
    }
}
