package app.util2

import androidx.fragment.app.FragmentManager
import java.util.Calendar
import kotlin.coroutines.suspendCoroutine
import pl.edu.velvaro.mobilny.apputils.AsyncDatePickerFragment

/**
 * Asks the user for a date (today preselected) and gives it; cancelling throws ServiceException.
 */
suspend fun FragmentManager.pickCalendar(): Calendar = suspendCoroutine { continuation ->
    AsyncDatePickerFragment().also { it.continuation = continuation }.show(this, null)
}

/**
 * The day of the week counted from Monday: Monday 0 ... Sunday 6.
 */
fun Calendar.weekdayIndex(): Int = (get(Calendar.DAY_OF_WEEK) + 5) % 7

/**
 * Moves this calendar to the start (00:00) of its day and gives it.
 */
fun Calendar.truncateToDay(): Calendar = DateUtils.truncate(this)
