/*
 * Exports the group's meetings to a device calendar in a coroutine on the fragment's lifecycle
 * scope. After a confirmation dialog it resolves a calendar ID, adds one event per meeting and
 * reports success with a snackbar. Each failure type maps to its own error message, or, for
 * permissions, to a permission request.
 */
package groups.meetings

import android.Manifest
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import app.util2.DateUtils
import app.util2.NoCalendarException
import app.util2.CalendarPermissionException
import app.util2.confirm
import app.util2.showError
import app.util2.showSnackbar
import strings.StringUtils
import kotlinx.coroutines.launch
import localization.UserModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class CalendarAddClickListener(
    private val fragment: GroupFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        val showConfirmDialog = true
        fragment.lifecycleScope.launch {
            val res = fragment.requireContext().resources
            val meetingConfirmPlurals = GroupFragment.meetingConfirmPlurals
            // The meeting count is passed twice, once to pick the plural form and once as the
            // format argument; with no data both are 0.
            val meetingsConfirmationText = res.getQuantityString(
                meetingConfirmPlurals.getPluralsRes(UserModel.getCurrent()!!),
                fragment.viewModel.modelData.value?.meetings?.size ?: 0,
                fragment.viewModel.modelData.value?.meetings?.size ?: 0
            )
            if (showConfirmDialog) {
                // A false answer ends the coroutine before any calendar is touched.
                if (!confirm(fragment.childFragmentManager, meetingsConfirmationText)) {
                    return@launch
                }
            }
            try {
                val calendarID = DateUtils.getCalendarId(
                    fragment.fragmentHost,
                    fragment.childFragmentManager
                )
                // With a null ID nothing is added and no snackbar is shown.
                if (calendarID != null) {
                    for (meeting in fragment.viewModel.modelData.value?.meetings ?: emptyList()) {
                        // Every event gets the same title, built from the course ID and name; only
                        // the description changes with each meeting's location.
                        val title = StringUtils.valueOrEmpty(fragment.viewModel.modelData.value?.courseId) + " - " +
                                StringUtils.valueOrEmpty(fragment.viewModel.modelData.value?.courseName)
                        val description =
                            StringUtils.valueOrEmpty(meeting.location?.name) + " - " +
                                    StringUtils.valueOrEmpty(meeting.location?.roomNumber)
                        DateUtils.addEvent(
                            calendarID, title, description,
                            DateUtils.parseTime(meeting.start, 0),
                            DateUtils.parseTime(meeting.end, 0),
                            fragment.fragmentHost
                        )
                    }
                    // Reached only after the loop ends; an exception from any addEvent jumps to a
                    // catch and skips the snackbar.
                    fragment.binding.meetingsList.showSnackbar(fragment.getString(R.string.fragment_group_meetings_added))
                }
            } catch (e: CalendarPermissionException) {
                if (!showConfirmDialog) {
                    fragment.binding.meetingsList.showError(R.string.fragment_group_meetings_no_permission)
                } else {
                    // Requests read and write calendar access with request code 0; the export is
                    // not retried here.
                    fragment.requestPermissions(arrayOf(
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    ),0)
                }
            } catch (e: NoCalendarException) {
                fragment.binding.meetingsList.showError(R.string.fragment_group_meetings_no_calendars)
            } catch (e: Exception) {
                // Any other exception shows a generic add-error message.
                fragment.binding.meetingsList.showError(R.string.fragment_group_meetings_add_error)
            }
        }
    }
}
