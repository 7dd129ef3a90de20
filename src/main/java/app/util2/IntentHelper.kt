/*
 * Gathers stateless helpers that hand work to other apps through intents: packages, web pages,
 * custom tabs, calendar inserts, email, maps, dialer and Play Store. Methods that take a nullable
 * Context return quietly when it is null. The mail, map and dial helpers first check that some
 * activity resolves the intent and otherwise do nothing. The calendar and custom-tab helpers
 * instead catch ActivityNotFoundException and call showSnackbar with a message. openPlayStore
 * falls back to openUrl when the market link cannot be started.
 */
package app.util2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import androidx.browser.customtabs.CustomTabsIntent
import pl.edu.uj.mobilny.R

object IntentHelper {
    /**
     * Scans every installed application for an exact package-name match; on newer Android versions
     * that list can leave out packages this app is not allowed to see.
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun isPackageInstalled(context: Context, targetPackage: String): Boolean {
        val pm = context.packageManager
        val list = pm.getInstalledApplications(0)
        return list.any { it.packageName == targetPackage }
    }

    /**
     * Returns false when the package has no launch intent; NEW_TASK is added because the context
     * may not be an Activity.
     */
    fun launchPackage(context: Context, targetPackage: String): Boolean {
        val intent: Intent? = context.packageManager.getLaunchIntentForPackage(targetPackage)
        intent?.run {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // This return leaves launchPackage itself, not just run, so the false below is reached
            // only when the intent was null.
            return true
        }
        return false
    }

    fun openUrl(page: String, context: Context?) {
        context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(page))
        context.startActivity(intent)
    }

    fun addCalendarEvent(title: String, location: String, beginTime: Long, endTime: Long, context: Context?) {
        context ?: return
        val intent = Intent(Intent.ACTION_INSERT)
        intent.type = "vnd.android.cursor.item/event"
        intent.putExtra(CalendarContract.Events.TITLE, title)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location)
        // Begin and end times are added only when both are positive. For example, begin 1000 with
        // end 0 adds neither, leaving the calendar app to pick the times.
        if (beginTime > 0 && endTime > 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val message = context.getString(R.string.calendar_activity_not_found)
            showSnackbar(context, message)
        }
    }

    fun startCustomTabIntent(activity: Activity, url: String, flags: List<Number> = emptyList(), forResult: Boolean = false): Boolean {
        try {
            // Asks which package handles a plain https link by default; a null result, or one not
            // in the list below, falls through to the installed-app search.
            var preferredBrowserPackageName = activity.packageManager.resolveActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example")), PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
            val allBrowsers = listOf("com.brave.browser", "com.duckduckgo.mobile.android", "com.opera.browser", "com.opera.touch", "org.mozilla.firefox", "org.mozilla.fenix",
                    "com.android.chrome", "com.chrome.beta", "com.vivaldi.browser")
            // Picks the first listed browser that is installed; intersect keeps the order of
            // allBrowsers, so Brave is chosen over Chrome when both are present.
            if (preferredBrowserPackageName !in allBrowsers) {
                preferredBrowserPackageName = allBrowsers.intersect(activity.packageManager.getInstalledApplications(0).map { it.packageName }).firstOrNull()
            }
            // With no usable browser, throwing here reuses the catch below to show the no-browser
            // message and return false.
            preferredBrowserPackageName ?: throw ActivityNotFoundException()
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.intent.setPackage(preferredBrowserPackageName)
            // NO_HISTORY is always applied, and each caller flag is added on top after conversion
            // with toInt.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            flags.forEach {
                customTabsIntent.intent.addFlags(it.toInt())
            }
            // With forResult, the tab is started for result, so its result reaches the activity
            // under request code 1300; otherwise launchUrl starts it normally.
            if (forResult) {
                customTabsIntent.intent.data = Uri.parse(url)
                activity.startActivityForResult(customTabsIntent.intent, 1300)
            } else {
                customTabsIntent.intent.data = Uri.parse(url)
                customTabsIntent.launchUrl(activity, Uri.parse(url))
            }
            return true
        } catch (e: ActivityNotFoundException) {
            val message = activity.getString(R.string.no_safe_browser_found)
            showSnackbar(activity, message.trimIndent())
            return false
        }
    }

    fun sendEmail(email: String, context: Context?) {
        context ?: return
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // The address goes both into the mailto URI and into EXTRA_EMAIL; nothing starts unless
        // some app resolves ACTION_SENDTO.
        emailIntent.data = Uri.parse("mailto:$email")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email)
        if (emailIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(emailIntent)
        }
    }

    fun openMapLocation(lat: Float, lng: Float, title: String, context: Context?) {
        // Parentheses are removed from the title because the label is wrapped in them. For
        // example, lat 50.06, lng 19.94 and title "Hall (A)" give
        // geo:50.06,19.94?q=50.06,19.94(Hall A).
        val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng(${title.replace("(", "").replace(")", "")})")
        val mapIntent = Intent(Intent.ACTION_VIEW, uri)
        // Pinned to the Google Maps package, so the intent resolves only when that app is
        // installed; otherwise nothing happens.
        mapIntent.`package` = "com.google.android.apps.maps"
        if (context != null && mapIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(mapIntent)
        }
    }

    fun openMapAddress(address: String, context: Context?) {
        // geo:0,0 with an encoded query asks the maps app to search the address text; for example,
        // "Main St 1" becomes q=Main%20St%201.
        val uri = Uri.parse("geo:0,0?q=${Uri.encode(address)}")
        val mapIntent = Intent(Intent.ACTION_VIEW, uri)
        mapIntent.`package` = "com.google.android.apps.maps"
        if (context != null && mapIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(mapIntent)
        }
    }

    fun openPlayStore(context: Context, targetPackage: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The market scheme needs a store app; if starting it throws, the web store URL is
            // opened through openUrl instead.
            intent.data = Uri.parse("market://details?id=$targetPackage")
            context.startActivity(intent)
        } catch (e: Exception) {
            openUrl("https://play.google.com/store/apps/details?id=$targetPackage", context)
        }
    }

    fun dialPhone(phoneNumber: String, context: Context?) {
        context ?: return
        val dialIntent = Intent(Intent.ACTION_DIAL)
        // Every non-digit is stripped, including a leading plus, so "+48 12-345" dials 4812345.
        dialIntent.data = Uri.parse("tel:${phoneNumber.replace("[^0-9]".toRegex(), "")}")
        if (dialIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(dialIntent)
        }
    }
}
