/*
 * Formats and parses the API's date strings with a new SimpleDateFormat in Locale.US on each call,
 * so no formatter is shared between threads. It also moves Calendars to midnight or to their
 * week's Monday, in place. Most names forward to one of a few implementations: parse, format,
 * truncate and moveToWeekStart. Date picking suspends on a CompletableDeferred that the picker
 * dialog completes with a date or with null.
 */
package app.util2

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred

/**
 * Dates as the API writes them ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") and as the screens show
 * them.
 */
object DateUtils {
    const val API_DATE = "yyyy-MM-dd"
    const val API_DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    /**
     * Order matters: parse(String) reads from the start and ignores trailing text, so trying the
     * date-only pattern first would accept a date-time text and drop its time.
     */
    val apiFormats = listOf(API_DATE_TIME, API_DATE)

    fun format(date: Date, pattern: String = API_DATE): String = SimpleDateFormat(pattern, Locale.US).format(date)

    fun formatDate(date: Date, pattern: String = API_DATE): String = format(date, pattern)

    /**
     * Reads [text] with the first of [formats] that fits; null when none does.
     */
    fun parse(text: String?, formats: List<String> = apiFormats): Calendar? {
        text ?: return null
        for (pattern in formats) {
            try {
                // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
                // over into the next year.
                val date = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(text) ?: continue
                // A fresh Calendar in the default time zone carries the parsed instant.
                return Calendar.getInstance().apply { time = date }
            } catch (e: ParseException) {
                // Try the next format.
            }
        }
        // Empty or unmatched text ends here; null text has already returned above.
        return null
    }

    fun parseDate(text: String?, formats: List<String> = apiFormats): Calendar? = parse(text, formats)

    fun toCalendar(text: String?): Calendar? = parse(text)

    /**
     * Falls back to default whenever parse gives null, so toMillis(null) gives 0.
     */
    fun parseMillis(text: String?, default: Long): Long = parse(text)?.timeInMillis ?: default

    fun parseTime(text: String?, default: Long): Long = parseMillis(text, default)

    fun toMillis(text: String?, default: Long = 0L): Long = parseMillis(text, default)

    fun toMillis(value: Long?, default: Long = 0L): Long = value ?: default

    /**
     * Sets the time of [calendar] to midnight, in place.
     */
    fun truncate(calendar: Calendar): Calendar = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    fun normalizeDate(calendar: Calendar): Calendar = truncate(calendar)

    /**
     * Works on a new Calendar, so the caller's Date stays as it was; null stays null.
     */
    fun normalizeDate(date: Date?): Date? = date?.let { truncate(Calendar.getInstance().apply { time = it }).time }

    /**
     * Moves [calendar] back to midnight of the Monday of its week, in place.
     */
    fun moveToWeekStart(calendar: Calendar): Calendar {
        // Truncating first makes the result exact midnight. The loop then steps back at most six
        // days; a Sunday, for example, goes back six.
        truncate(calendar)
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        return calendar
    }

    fun startOfWeek(calendar: Calendar): Calendar = moveToWeekStart(calendar)

    /**
     * A null on either side gives false; otherwise year and day of year must both match.
     */
    fun isSameDay(first: Calendar?, second: Calendar?): Boolean =
        first != null && second != null &&
            first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)

    fun isSameDay(first: String?, second: Calendar?): Boolean = isSameDay(parse(first), second)

    /**
     * The clones keep the callers' calendars unchanged, since moveToWeekStart works in place. Two
     * days share a week when their Mondays' midnights match.
     */
    fun isSameWeek(first: Calendar?, second: Calendar?): Boolean =
        first != null && second != null &&
            moveToWeekStart(first.clone() as Calendar).timeInMillis == moveToWeekStart(second.clone() as Calendar).timeInMillis

    /**
     * "HH:mm - HH:mm" of two API times; null when either is unreadable.
     */
    fun formatTimeLapse(start: String?, end: String?): String? {
        val from = parse(start) ?: return null
        val to = parse(end) ?: return null
        // Starts read 08:30 and 10:00, for example, give "08:30 - 10:00" in the default zone.
        return format(from.time, "HH:mm") + " - " + format(to.time, "HH:mm")
    }

    /**
     * "dd.MM.yyyy HH:mm - HH:mm" of two API times; null when either is unreadable.
     */
    fun formatTimeRange(start: String?, end: String?): String? {
        val from = parse(start) ?: return null
        // The date part comes from start only; end contributes just its hour and minute.
        return formatTimeLapse(start, end)?.let { format(from.time, "dd.MM.yyyy") + " " + it }
    }

    /**
     * Asks for a date; null when the dialog is closed without one.
     */
    suspend fun pickDate(fragmentManager: FragmentManager): Calendar? {
        // The result is completed by either the date callback or onDismiss; complete on a finished
        // deferred does nothing, so whichever comes first wins.
        val dialog = DatePickerFragment()
        dialog.show(fragmentManager, null)
        return dialog.result.await()
    }

    class DatePickerFragment : DialogFragment() {
        val result = CompletableDeferred<Calendar?>()

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val today = Calendar.getInstance()
            // The picked day is set on today's midnight, so the result's time is 00:00; month is
            // zero-based, as in Calendar.
            return DatePickerDialog(
                requireContext(),
                { _, year, month, day -> result.complete(truncate(Calendar.getInstance()).apply { set(year, month, day) }) },
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)
            )
        }

        override fun onDismiss(dialog: android.content.DialogInterface) {
            super.onDismiss(dialog)
            // This also runs after a pick, when the deferred is already complete, so the picked
            // date is kept.
            result.complete(null)
        }
    }
}

fun Date.format(pattern: String): String = DateUtils.format(this, pattern)

fun Date.formatDate(pattern: String = DateUtils.API_DATE): String = DateUtils.format(this, pattern)

/**
 * The JvmName keeps this apart from the Date.formatDate extension above, which compiles to the
 * same JVM signature.
 */
@JvmName("formatDateOf")
fun formatDate(date: Date, pattern: String = DateUtils.API_DATE): String = DateUtils.format(date, pattern)

/**
 * Null when the text fits neither API format.
 */
fun String.toCalendar(): Calendar? = DateUtils.parse(this)
