package pl.edu.velvaro.mobilny

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot.select
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.AppRobot.waitUntil
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.BaseAddress
import standin.StandInServer
import studies.StudiesDriver.all

/**
 * The start command (README, "Start the app"): the stand-in server on this machine, then the app as
 * Android starts it (the manifest's launcher activity and Application) under Robolectric. It plays
 * the user (answers the crash-report question, taps sign in and drawer items) and the browser
 * (the authorize page, the redirect back to the app), writes a PNG of each screen to
 * target/screens and prints the activity and fragment showing. Skipped unless -Dmobilny.start=true.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {

    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = File(StandInServer.findDataFile().parentFile.parentFile, "target/screens")
    private var shots = 0

    @Test
    fun start() {
        assumeTrue("the start command runs with -Dmobilny.start=true", System.getProperty("mobilny.start") == "true")
        StandInServer().start().use { server ->
            System.setProperty(BaseAddress.PROPERTY, server.baseUrl)
            println("Stand-in server: ${server.baseUrl}")
            installBrowser()

            // The launcher's intent, as the home screen sends it.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            println("Application: ${app.javaClass.name}")
            @Suppress("UNCHECKED_CAST")
            val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().visible()
            show(splash.get(), "splash")
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            waitUntil { splash.get().isFinishing }

            val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
            show(login, "login")
            login.findViewById<android.view.View>(R.id.textViewLogin).performClick()
            var browser: Intent? = null
            waitUntil { shadowOf(app).nextStartedActivity?.also { browser = it } != null }
            println("Browser: ${browser!!.data}")
            val redirect = openInBrowser(browser!!.data.toString())
            println("Redirect: $redirect")
            val back = Robolectric.buildActivity(LoginActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup().get()
            var next: Intent? = null
            waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
            println("Signed in; LoginActivity finishing: ${back.isFinishing}")

            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
            ShadowDialog.getLatestDialog()?.dismiss()
            waitForModel(main)
            show(main, "dashboard")

            val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
            drawer.openDrawer(GravityCompat.START, false)
            show(main, "drawer")
            drawer.closeDrawer(GravityCompat.START, false)

            main.select(R.id.nav_news)
            waitForModel(main)
            // The rows' pictures come from the stand-in after the model; the PNG waits for them, within a bound
            // (a row without one has the placeholder at once).
            runCatching { waitUntil(15_000) { main.window.decorView.all(R.id.imageViewPhoto).all { (it as ImageView).drawable != null } } }
            show(main, "news")
        }
    }

    /** A browser the app can open its sign-in page in (the device's part). */
    private fun installBrowser() {
        val browser = "com.android.chrome"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = browser
            applicationInfo = ApplicationInfo().apply { packageName = browser }
        })
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = browser; name = "Browser" } }
        )
    }

    /** What the browser does with the sign-in page: the stand-in approves and redirects to the app. */
    private fun openInBrowser(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        return try {
            connection.getHeaderField("Location")
        } finally {
            connection.disconnect()
        }
    }

    private fun waitForModel(main: MainActivity) = waitUntil(30_000) {
        (main.shown as? UsosFragment<*, *>)?.let { it.view != null && it.viewModel.modelData.value != null } == true
    }

    /** Prints what shows and writes the activity's window as a PNG. */
    private fun show(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val fragment = (activity as? MainActivity)?.shown
        println("Showing: ${activity.javaClass.simpleName}" + (fragment?.let { ", fragment ${it.javaClass.simpleName}" } ?: ""))
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        screens.mkdirs()
        val file = File(screens, "%02d-%s.png".format(++shots, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screen: $file")
    }
}
