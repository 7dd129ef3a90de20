/*
 * Copies a group's meetings into a phone calendar and reports the outcome on the meetings list. It
 * reads the group page's loaded model, optionally asks for confirmation, then picks a calendar and
 * inserts one event per meeting. Calendar problems become a permission request, a snackbar or an
 * error message.
 */
package groups.meetings

import android.Manifest
import app.util2.CalendarPermissionException
import app.util2.DateUtils
import app.util2.NoCalendarException
import app.util2.confirm
import app.util2.showError
import app.util2.showSnackbar
import localization.UserModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import strings.StringUtils

/**
 * Writes every meeting of the group into the phone calendar, as the "add all meetings" button
 * does. With showConfirmDialog it asks first and, without calendar permission, requests it; after
 * the permission answer (showConfirmDialog false) a missing permission is reported instead.
 */
suspend fun MeetingsSyncJob(fragment: GroupFragment, showConfirmDialog: Boolean) {
    // With no loaded group yet there is nothing to copy, so it returns without any message.
    val model = fragment.viewModel.modelData.value ?: return
    // Null meetings count as none. The loop then writes nothing, but the success snackbar still
    // shows.
    val meetings = model.meetings ?: emptyList()
    if (showConfirmDialog) {
        // The count is passed twice: once to pick the plural form and once as the number in the
        // text. For example, 3 meetings gives the "3 …" form.
        val question = fragment.resources.getQuantityString(
            GroupFragment.meetingConfirmPlurals.getPluralsRes(UserModel.getCurrent()!!), meetings.size, meetings.size
        )
        // A declined question ends here, before any permission check or calendar lookup.
        if (!confirm(fragment.childFragmentManager, question)) return
    }
    try {
        // A null id means the user cancelled the calendar choice, so it stops quietly.
        val calendarId = DateUtils.getCalendarId(fragment.fragmentHost, fragment.childFragmentManager) ?: return
        val title = StringUtils.valueOrEmpty(model.courseId) + " - " + StringUtils.valueOrEmpty(model.courseName)
        for (meeting in meetings) {
            val description = StringUtils.valueOrEmpty(meeting.location?.name) + " - " + meeting.location?.roomNumber
            DateUtils.addEvent(
                calendarId, title, description,
                DateUtils.parseTime(meeting.start, 0), DateUtils.parseTime(meeting.end, 0),
                fragment.fragmentHost
            )
        }
        // This is reached only after every meeting was inserted without an exception.
        fragment.binding.meetingsList.showSnackbar(fragment.getString(R.string.fragment_group_meetings_added))
    } catch (e: CalendarPermissionException) {
        // Only the confirmed first attempt asks for permission. The retry after the permission
        // answer shows an error instead, so it cannot ask again in a loop.
        if (showConfirmDialog) {
            fragment.requestPermissions(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), 0)
        } else {
            fragment.binding.meetingsList.showError(R.string.fragment_group_meetings_no_permission)
        }
    } catch (e: NoCalendarException) {
        fragment.binding.meetingsList.showError(R.string.fragment_group_meetings_no_calendars)
    } catch (e: Exception) {
        fragment.binding.meetingsList.showError(R.string.fragment_group_meetings_add_error)
    }
}
