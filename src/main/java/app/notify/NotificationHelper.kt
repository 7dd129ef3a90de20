/*
 * Creates notification channels and posts notifications through NotificationManagerCompat.
 * postNotification gives each notification a fresh id from a shared counter, and uses that id for
 * its PendingIntent as well. postGroupSummary posts a summary under a fixed id, so posting it
 * again replaces the previous summary. handleMcard shows the whole sequence: it creates the
 * channel, then posts the message, then posts the summary of its group.
 */
package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.concurrent.atomic.AtomicInteger
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.LangDict
import strings.StringUtils

/**
 * The app's notifications: channels, a notification whose tap opens MainActivity with its extras
 * (which pick the screen), and one summary per group.
 */
object NotificationHelper {
    /** Ids of single notifications; the group summaries use small fixed ids. */
    private val notificationIds = AtomicInteger(100)

    /**
     * The counter starts at 100, so the first id is 101; incrementAndGet keeps ids unique across
     * threads.
     */
    fun nextNotificationId(): Int = notificationIds.incrementAndGet()

    fun createNotificationChannel(context: Context, channelId: String, @StringRes nameRes: Int, @StringRes descriptionRes: Int) {
        // Notification channels exist only from Android O, so on older versions this returns
        // without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(channelId, context.getString(nameRes), NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = context.getString(descriptionRes)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    fun createChannel(context: Context, channelId: String, @StringRes nameRes: Int, @StringRes descriptionRes: Int) =
        createNotificationChannel(context, channelId, nameRes, descriptionRes)

    /**
     * Posts a notification in [group] whose tap opens MainActivity with [extras].
     */
    fun postNotification(
        context: Context,
        title: String,
        message: String,
        extras: Map<String, String>,
        channelId: String,
        group: String
    ) {
        // The same id is the request code of the PendingIntent, so each notification keeps its own
        // intent. Because of that, FLAG_UPDATE_CURRENT does not overwrite the extras of earlier
        // notifications.
        val id = nextNotificationId()
        val intent = Intent(context, MainActivity::class.java)
        // Each map entry becomes a String extra that MainActivity reads to choose the screen.
        extras.forEach { (name, value) -> intent.putExtra(name, value) }
        // If MainActivity is already on top, it receives this intent instead of being started
        // again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pendingIntent = PendingIntent.getActivity(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setGroup(group)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        // Posting under a fresh id adds a new notification instead of replacing an earlier one.
        NotificationManagerCompat.from(context).notify(id, builder.build())
    }

    fun showNotification(
        context: Context,
        title: String,
        message: String,
        extras: Map<String, String>,
        channelId: String,
        group: String
    ) = postNotification(context, title, message, extras, channelId, group)

    /**
     * Posts (or replaces) the summary [summaryId] of [group], titled [titleRes].
     */
    fun postGroupSummary(context: Context, channelId: String, group: String, summaryId: Int, @StringRes titleRes: Int) {
        // A summary has no content intent, so tapping it only expands the group.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(titleRes))
            .setGroup(group)
            .setGroupSummary(true)
            .setAutoCancel(true)
        // A repeated summaryId replaces the summary that is already shown.
        NotificationManagerCompat.from(context).notify(summaryId, builder.build())
    }

    fun notifyWithId(context: Context, channelId: String, group: String, summaryId: Int, @StringRes titleRes: Int) =
        postGroupSummary(context, channelId, group, summaryId, titleRes)

    /**
     * Same as postGroupSummary, titled with the app name.
     */
    fun updateGroupSummary(context: Context, channelId: String, group: String, summaryId: Int) =
        postGroupSummary(context, channelId, group, summaryId, R.string.app_name)

    /**
     * A message about the mobile card: its text, and a tap opens the card screen (the message's data
     * go along as the extras, event_type among them).
     */
    fun handleMcard(context: Context, data: Map<String, String>) {
        val channelId = "pl.edu.velvaro.mobilny.MCARD_CHANNEL"
        val group = "pl.edu.velvaro.mobilny.MCARD"
        createNotificationChannel(context, channelId, R.string.mcard_channel_name, R.string.mcard_channel_description)
        // The English and Polish texts of the data are passed to localizedOr together with the
        // fallback text.
        val message = StringUtils.localizedOr(
            LangDict(data["message__en"], data["message__pl"]), context.getString(R.string.notify_mcard_fallback)
        )
        // The whole data map goes along as extras, event_type included, so MainActivity can open
        // the card screen.
        postNotification(context, context.getString(R.string.notify_mcard_title), message, data, channelId, group)
        // Summary id 2 lies below the counter's first id of 101, so it does not clash with a
        // single notification's id.
        postGroupSummary(context, channelId, group, 2, R.string.notify_mcard_title)
    }
}
