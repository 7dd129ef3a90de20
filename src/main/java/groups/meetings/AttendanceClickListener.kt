/*
 * Builds an attendance-list screen for the shown group and opens it from the group page when the
 * listener's view is tapped.
 */
package groups.meetings

import android.view.View
import androidx.core.os.bundleOf
import app.util2.FragmentNavigator
import groupmodels.GroupDetails
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment

/**
 * Opens the attendance lists of the group shown on the page.
 */
class AttendanceClickListener(
    private val fragment: GroupFragment,
    private val group: GroupDetails
) : View.OnClickListener {
    override fun onClick(v: View) {
        val lists = AttendanceListFragment().apply {
            // The group's course unit id may be null and is then put into the bundle as null; the
            // group number is always present.
            arguments = bundleOf("course_unit_id" to group.courseUnitId, "group_number" to group.groupNumber)
        }
        FragmentNavigator.navigateTo(lists, fragment.parentFragmentManager)
    }
}
