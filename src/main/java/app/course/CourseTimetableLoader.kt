/*
 * Fetches one course's timetable for the week held by a calendar and passes it, grouped by
 * weekday, to the owning CourseFragment. load first requests the timetable, then the locations of
 * the buildings it references. It merges both into CourseActivity items and calls renderTimetable
 * with the stored week index and calendar. API errors become a logout or a snackbar, and any other
 * exception leaves load to its caller.
 */
package app.course

import androidx.lifecycle.lifecycleScope
import app.util2.DateUtils
import app.util2.FragmentNavigator
import app.utils.collectBuildingIds
import course.CourseActivity
import course.CourseModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseTimetable
import android.widget.FrameLayout
import java.util.Calendar

/**
 * The same calendar object is given to DateUtils.truncate, formatted as the request date and then
 * handed to renderTimetable, so the rendered week matches the requested date.
 */
class CourseTimetableLoader(
    private val fragment: CourseFragment,
    private val calendar: Calendar,
    private val weekIndex: Int
) {

    /**
     * An authentication failure logs out through MainActivity, and nothing happens if the fragment
     * has no activity at that moment.
     */
    suspend fun load() {
        // Runs before the date is formatted, so the request sends the calendar as
        // DateUtils.truncate leaves it.
        DateUtils.truncate(calendar)
        try {
            val courseTimetableDeferred = fragment.lifecycleScope.async {
                // A missing COURSE_ID or TERM_ID argument is sent as an empty string instead of
                // stopping the load.
                getCourseTimetable(
                    fragment.arguments?.getString("COURSE_ID") ?: "",
                    fragment.arguments?.getString("TERM_ID") ?: "",
                    DateUtils.format(calendar.time)
                )
            }

            val buildingsLocationsDeferred = fragment.lifecycleScope.async {
                // Awaits the timetable first because the building ids come from it, so the
                // locations request starts only once the timetable has arrived.
                getBuildingsLocations(collectBuildingIds(courseTimetableDeferred.await()))
            }

            // Timetable entries and building locations are combined into CourseActivity items,
            // which are then grouped by weekday for rendering.
            val activities = CourseActivity.fromTimetable(
                courseTimetableDeferred.await(),
                buildingsLocationsDeferred.await()
            )

            val courseTimetableByWeekdays = CourseModel.activitiesByWeekday(activities)
            fragment.renderTimetable(courseTimetableByWeekdays, weekIndex, calendar)
        } catch (e: ApiAuthenticationException) {
            (fragment.activity as MainActivity?)?.logout()
        } catch (e: ApiException) {
            // Each snackbar branch casts the binding root to FrameLayout, and the cast throws
            // ClassCastException if the root is any other layout type.
            if (e is ApiFailureException) {
                FragmentNavigator.showSnackbar(
                    fragment.binding.root as FrameLayout,
                    R.string.message_response_error
                )
            } else if (e is ApiTechnicalBreakException) {
                FragmentNavigator.showSnackbar(
                    fragment.binding.root as FrameLayout,
                    R.string.technical_break
                )
            } else {
                // Other API errors show their own message, or the generic response-error text when
                // that message is null.
                FragmentNavigator.showSnackbar(
                    fragment.binding.root as FrameLayout,
                    e.message
                        ?: fragment.requireContext().resources.getString(R.string.message_response_error)
                )
            }
        }
    }
}
