/*
 * Receives Firebase Cloud Messaging pushes and turns them into local notifications, and passes
 * refreshed FCM tokens on to the API. onMessageReceived first needs a logged-in user with saved
 * API tokens and a current UserModel. It then reads the per-user feature flags and picks a handler
 * by the message's event type: grades, course tests, one-time login codes, theses or mcard.
 * onNewToken always stores the token locally, and if the user is logged in it sends the token in
 * the background and stores it again marked as sent. The service is its own LifecycleOwner, and
 * its registry exists only once onCreate has run.
 */
package pl.edu.velvaro.mobilny.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.core.app.NotificationCompat
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import notifications.FcmTokenState as FcmToken
import app.notify.NotificationHelper
import app.notify.gradeNotificationTask as showGradeNotification
import app.notify.testNotificationTask as showTestNotification
import app.utils.BundleUtils
import strings.StringUtils
import localization.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lifecycle.LifecycleScopes
import store.ApiVersionStore as PreferenceCache
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.NewLoginCodeActivity
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.isUserLoggedInApi
import pl.edu.velvaro.mobilny.usosapi.sendFcmToken
import com.google.firebase.messaging.RemoteMessage
import androidx.lifecycle.LifecycleOwner

class MessagingService : FirebaseMessagingService(), LifecycleOwner {

    /**
     * Assigned in onCreate, so reading it through getLifecycle before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lifecycleRegistry: LifecycleRegistry

    /**
     * The shown code only ever moves this registry to CREATED.
     */
    override fun getLifecycle(): Lifecycle =
        lifecycleRegistry

    companion object {
        // Deletes the Firebase installation and its FCM token.
        fun deleteFcmToken() {
            FirebaseInstallations.getInstance().delete()
            // Neither returned Task is awaited, so this method does not see when either deletion
            // finishes or whether it fails.
            FirebaseMessaging.getInstance().deleteToken()
        }


    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Runs for every incoming message, before the login check.
        ServiceInitializer.init(this)

        // Messages that arrive while no API login exists are dropped without any notification.
        if (!isUserLoggedInApi(applicationContext))
            return

        // Stored API tokens are loaded before any handler runs.
        UsosApi.loadSavedApiTokens(applicationContext)


        // With no current user the message is dropped as well.
        val user = UserModel.current() ?: return

        // All five flags are computed up front, whatever the event type turns out to be.
        val gradeNotificationsEnabled = FeaturesChecker.isEnabled(Feature.Module.Grades, user)

        val testNotificationsEnabled = FeaturesChecker.isEnabled(Feature.Module.Tests, user)

        val mCardNotificationsEnabled = FeaturesChecker.isEnabled(Feature.Module.MCitizen, user)

        // This Calendar.UserEvent flag gates both the onetimecode branch and the final branch for
        // unknown event types.
        val onetimeCodesNotificationsEnabled = FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.UserEvent, user)

        val thesesNotificationsEnabled = FeaturesChecker.isEnabled(Feature.Module.Theses, user)


        // event_type wins over event_type_dict__id. When both are missing this is null, the prefix
        // checks below see an empty string, and no branch runs.
        val eventType = remoteMessage.data["event_type"] ?: remoteMessage.data["event_type_dict__id"]

        if ((eventType ?: "").startsWith("grades/")) {

            LifecycleScopes.runIf(gradeNotificationsEnabled) {
                // examrep_id is preferred over exam_id. If the id, exam_session_number or
                // operation is missing, nothing is shown.
                val id = remoteMessage.data["examrep_id"] ?: remoteMessage.data["exam_id"]
                val examSessionNumber = remoteMessage.data["exam_session_number"]
                val operationType = remoteMessage.data["operation"]

                if (id != null && examSessionNumber != null && operationType != null) {
                    val context: Context = this
                    // Launched in GlobalScope, so the coroutine is not tied to this service's
                    // lifecycle.
                    GlobalScope.launch(Dispatchers.Main) {
                        showGradeNotification(context, operationType, id, examSessionNumber)
                    }
                }
            }


        } else if ((eventType ?: "").startsWith("crstests/")) {

            LifecycleScopes.runIf(testNotificationsEnabled) {

                val examId = remoteMessage.data["node_id"]
                val operation = remoteMessage.data["operation"]

                if (examId != null && operation != null) {
                    val context: Context = this
                    // The !! cannot fail here, because this branch needs eventType to start with
                    // "crstests/", which an empty fallback string does not.
                    val event = eventType!!
                    GlobalScope.launch(Dispatchers.Main) {
                        showTestNotification(examId, event, operation, context)
                    }

                }
            }
        } else if (eventType == "onetimecode") {
            LifecycleScopes.runIf(onetimeCodesNotificationsEnabled) {
                val code = remoteMessage.data["data__code"]


                // The English and Polish texts from the payload are combined, and the localized
                // result may be null.
                val localizedMessage = LangDict(remoteMessage.data["message__en"], remoteMessage.data["message__pl"])
                val title = StringUtils.localized(localizedMessage)
                val issued = remoteMessage.data["data__issued"]
                val validUntil = remoteMessage.data["data__valid_until"]

                // Only the code is required. issued and valid_until are optional, and a
                // non-numeric value such as "abc" becomes a null extra through toIntOrNull.
                if (code != null) {
                    val context: Context = this
                    // The channel is registered before the notification that uses it is posted.
                    NotificationHelper.createNotificationChannel(
                        context,
                        "pl.edu.velvaro.mobilny.LOGIN_CODE_CHANNEL",
                        R.string.login_code_channel_name,
                        R.string.login_code_channel_description
                    )
                    val intent = Intent(context, NewLoginCodeActivity::class.java)
                    intent.putExtra("CODE", code)
                    intent.putExtra("CODE_TITLE", title)
                    intent.putExtra("CODE_ISSUED", issued?.toIntOrNull())
                    intent.putExtra("CODE_VALID_UNTIL", validUntil?.toIntOrNull())
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // Request code 0 with FLAG_UPDATE_CURRENT means every login-code notification
                    // shares one PendingIntent. Tapping an older one therefore opens the activity
                    // with the newest code's extras.
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                    // Falls back to the generic text when the server sent no usable message
                    val message = title?.takeIf { it.isNotBlank() }
                        ?: context.getString(R.string.notify_login_code_fallback)

                    val builder = NotificationCompat.Builder(context, "pl.edu.velvaro.mobilny.LOGIN_CODE_CHANNEL")
                    builder.setSmallIcon(R.mipmap.ic_launcher)
                    // The title is always the fallback string, and only the body carries the
                    // server text when there is one.
                    builder.setContentTitle(context.getString(R.string.notify_login_code_fallback))
                    builder.setContentText(message)
                    val style = NotificationCompat.BigTextStyle()
                    style.bigText(message)
                    builder.setStyle(style)
                    builder.setGroup("pl.edu.velvaro.mobilny.LOGIN_CODE")
                    builder.setAutoCancel(true)
                    builder.setSound(soundUri)
                    builder.priority = NotificationCompat.PRIORITY_HIGH
                    builder.setContentIntent(pendingIntent)

                    // A fresh id per post lets several login codes stay visible instead of
                    // replacing one another.
                    val notificationId = NotificationHelper.nextNotificationId()
                    NotificationManagerCompat.from(context).notify(notificationId, builder.build())
                    // The group summary uses the same channel and group key as the child, and it
                    // is posted after the child.
                    NotificationHelper.postGroupSummary(
                        context,
                        "pl.edu.velvaro.mobilny.LOGIN_CODE_CHANNEL",
                        "pl.edu.velvaro.mobilny.LOGIN_CODE",
                        3,
                        R.string.notify_login_code_fallback
                    )
                }
            }
        } else if ((eventType ?: "").startsWith("theses/")) {
            LifecycleScopes.runIf(thesesNotificationsEnabled) {
                val context: Context = this
                // This !! is safe for the same reason as in the tests branch: only a non-null
                // "theses/..." value reaches here.
                val event = eventType!!
                val data = remoteMessage.data

                // The channel is created for every theses event, even one that the when below does
                // not handle.
                NotificationHelper.createNotificationChannel(
                    context,
                    "pl.edu.velvaro.mobilny.THESES_CHANNEL",
                    R.string.theses_channel_name,
                    R.string.theses_channel_description
                )
                // Only "theses/exam_report_to_sign" posts a notification. Any other theses event
                // falls through silently.
                when (event) {
                    "theses/exam_report_to_sign" -> {
                        val reportId = data["data__report_id"]
                        // A missing data__report_id skips both the notification and the summary
                        // update.
                        if (reportId != null) {
                            // These extras tell whatever handles the tap which report to open.
                            val extras = mapOf("event_type" to "EXAM_REPORT_TO_SIGN", "report_id" to reportId)
                            val notificationTitle = context.getString(R.string.theses_sign_notification_title)
                            val notificationMessage = context.getString(R.string.theses_sign_notification_message)
                            NotificationHelper.postNotification(
                                context,
                                notificationTitle,
                                notificationMessage,
                                extras,
                                "pl.edu.velvaro.mobilny.THESES_CHANNEL",
                                "pl.edu.velvaro.mobilny.THESES"
                            )
                            // The summary for the theses group is refreshed after each new child
                            // notification.
                            NotificationHelper.updateGroupSummary(
                                context,
                                "pl.edu.velvaro.mobilny.THESES_CHANNEL",
                                "pl.edu.velvaro.mobilny.THESES",
                                5
                            )
                        }
                    }
                }
            }
        } else if (eventType == "mcard") {
            LifecycleScopes.runIf(mCardNotificationsEnabled) {

                // The whole payload map is handed over without any field checks here.
                NotificationHelper.handleMcard(this, remoteMessage.data)

            }
        }
        else if(eventType != null){
            // Any other non-null event type also goes to handleMcard, gated by the one-time-codes
            // flag rather than the mcard flag.
            LifecycleScopes.runIf(onetimeCodesNotificationsEnabled) {
                NotificationHelper.handleMcard(this, remoteMessage.data)
            }
        }

    }


    override fun onNewToken(token: String) {
        BundleUtils.log(Log.DEBUG, "MessagingService", "Mobile USOS refreshed FCM token")
        val fcmToken = FcmToken(token)

        // The token is saved before the login check, so a token that arrives while logged out is
        // still kept locally.
        PreferenceCache.saveToPreferences(PreferenceCache.PreferenceKey.FIREBASE_USER, fcmToken)
        if (!isUserLoggedInApi(applicationContext))
            return

        UsosApi.loadSavedApiTokens(applicationContext)
        // Sending runs on the IO dispatcher in GlobalScope, and onNewToken returns before it
        // finishes.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                sendFcmToken(token)
                // The token is marked sent and saved again only after sendFcmToken succeeds. An
                // ApiException leaves the earlier saved copy in place, while other exception types
                // are not caught here.
                fcmToken.sent = true
                PreferenceCache.saveToPreferences(PreferenceCache.PreferenceKey.FIREBASE_USER, fcmToken)

            } catch (e: ApiException) {
                BundleUtils.logError("FCM token not sent!")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The registry is created here, the first callback where the service can own it, and it
        // starts at CREATED.
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }


}
