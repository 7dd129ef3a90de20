/*
 * Moves from an activity's details dialog to its group page. It closes the dialog and shows a
 * GroupFragment for the given course and group.
 */
package listeners

import android.view.View
import androidx.fragment.app.DialogFragment
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import timetable.TimetableEntry

/**
 * Closes an activity's details and opens its class group (of the course courseId).
 */
class TimetablePanelClickListener(
    private val courseId: String,
    private val groupId: TimetableEntry.GroupId,
    private val dialog: DialogFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = GroupFragment()
        // The group page reads these upper-case keys. The course unit id and group number come
        // from the activity's group id.
        fragment.arguments = BundleUtils.bundleOf(
            "COURSE_ID" to courseId,
            "COURSE_UNIT_ID" to groupId.courseUnitId,
            "GROUP_NUMBER" to groupId.groupNumber
        )
        // The manager is read before dismiss, because parentFragmentManager throws once the dialog
        // is no longer attached.
        val fragmentManager = dialog.parentFragmentManager
        dialog.dismiss()
        FragmentNavigator.showFragment(fragment, fragmentManager)
    }
}
