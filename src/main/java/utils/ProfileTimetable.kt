package utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import app.util2.FragmentNavigator
import app.util2.DateUtils
import app.util2.IntentHelper
import java.util.Calendar
import java.util.Date
import localization.UserModel
import pl.edu.uj.mobilny.R
import timetable.TimetableEntry

/**
 * Today at 00:00.
 */
fun startOfToday(): Calendar = DateUtils.truncate(Calendar.getInstance())

/**
 * Whether the activity starts on date's day.
 */
fun takesPlaceOn(activity: TimetableEntry, date: Date): Boolean =
    DateUtils.isSameDay(activity.startTime, Calendar.getInstance().apply { time = date })

/**
 * The activities of the week (Monday to Sunday) that holds day, one list a weekday.
 */
private fun weekActivities(activities: List<TimetableEntry>, day: Calendar): List<List<TimetableEntry>> {
    val date = DateUtils.moveToWeekStart(day)
    return List(7) {
        val weekday = (date.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, it) }.time
        activities.filter { activity -> takesPlaceOn(activity, weekday) }
    }
}

/**
 * This week's activities, one list a weekday from Monday.
 */
fun thisWeekActivities(activities: List<TimetableEntry>): List<List<TimetableEntry>> =
    weekActivities(activities, startOfToday())

/**
 * Next week's activities, one list a weekday from Monday.
 */
fun nextWeekActivities(activities: List<TimetableEntry>): List<List<TimetableEntry>> =
    weekActivities(activities, startOfToday().apply { add(Calendar.DAY_OF_MONTH, 7) })

/**
 * A new e-mail to user, as the "Send e-mail" setting says: in the app's mail screen ("umail"), in
 * the phone's mail app to user's address ("native"), or after asking which of the two ("ask").
 */
fun composeEmail(context: Context?, fragmentManager: FragmentManager, user: UserModel) {
    context ?: return
    val inApp = { FragmentNavigator.openMail(context, fragmentManager, user) }
    val native = { user.email?.takeIf { it.isNotEmpty() }?.let { IntentHelper.sendEmail(it, context) } }
    when (PreferenceManager.getDefaultSharedPreferences(context).getString("mail_send_method", "ask")) {
        "umail" -> inApp()
        "native" -> native()
        else -> AlertDialog.Builder(context)
            .setTitle(R.string.mail_send_title)
            .setItems(context.resources.getStringArray(R.array.mail_send_method).take(2).toTypedArray()) { _, which ->
                if (which == 0) inApp() else native()
            }
            .show()
    }
}
