/*
 * Checks the app shell under Robolectric: the splash's routing, sign-in through a browser
 * redirect, the offline notice, the screen lock, the drawer and logout, the changelog and about
 * dialogs, settings restarts and the login code screen. Each test starts from AppRobot.reset() and
 * a fresh StandInRule. runSplash drives SplashActivity through its crash-report question and its
 * wait, then hands back the intent it started. Tests either inspect that intent or feed it into
 * AppRobot.startMain. Connection failures come from pointing the BaseAddress system property at an
 * unusable address and then back at the standIn server.
 */
package pl.edu.velvaro.mobilny

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.google.android.material.navigation.NavigationView
import localization.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot.select
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.AppRobot.waitForScreen
import pl.edu.velvaro.mobilny.AppRobot.waitUntil
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.features.FeaturesFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.usosapi.BaseAddress
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import standin.StandInRule
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter, so each use gets the application of the current test's Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test so the current user, stored user data and API version left by an
     * earlier test do not leak in.
     */
    @Before
    fun clean() = AppRobot.reset()

    /** Starts the splash, answers the crash-report question, waits out the splash, gives what it started. */
    private fun runSplash(intent: Intent? = null): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        // Waits for whichever comes first, a dialog on screen or the splash finishing.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true || splash.get().isFinishing }
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(AlertDialog.BUTTON_NEGATIVE)?.performClick()
        // If a dialog was showing, its negative button has been pressed; the looper clock then
        // moves three seconds ahead so any delay the splash waits through runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil { splash.get().isFinishing }
        // nextStartedActivity removes the intent from Robolectric's queue, so each call sees the
        // next activity started.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Adds an installed package with that name to Robolectric's package manager; the tests that
     * open a web page call it first.
     */
    private fun installBrowser() = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.android.chrome"
        applicationInfo = ApplicationInfo().apply { packageName = "com.android.chrome" }
    })

    @Test
    fun theSplashOpensLoginWithoutASessionAndMainWithTheNotificationsExtras() {
        // Without tokens the splash routes to LoginActivity, and answering the crash-report
        // question stores its preference.
        assertEquals(LoginActivity::class.java.name, runSplash().component?.className)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("crashlytics_enabled"))

        standIn.signIn()
        // Extras given to the splash are passed on to MainActivity, and this one makes
        // MainActivity show CalendarFragment first.
        val started = runSplash(Intent(app, SplashActivity::class.java).putExtra("data__is_calendar", "true"))
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals("true", started.getStringExtra("data__is_calendar"))
        assertTrue(AppRobot.startMain(started).shown is CalendarFragment)
    }

    @Test
    fun theSplashSendsAnUnsupportedApiVersionToItsScreen() {
        // Each pair sets the server's machine_version and the title the splash must pass to
        // BadApiVersionActivity.
        for ((version, title) in listOf("7.0.0.1-0" to R.string.api_version_too_high, "6.3.9.0-0" to R.string.api_version_too_low)) {
            (standIn.data.get("apisrv") as com.fasterxml.jackson.databind.node.ObjectNode).put("machine_version", version)
            val started = runSplash()
            assertEquals(BadApiVersionActivity::class.java.name, started.component?.className)
            assertEquals(app.getString(title), started.getStringExtra("ERROR_TITLE"))
        }
    }

    @Test
    fun signingInGoesThroughTheBrowserToTheMainScreenAndAFailureIsShown() {
        installBrowser()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.textViewLogin).performClick()
        var browser: Intent? = null
        // nextStartedActivity consumes the intent, so it is saved inside the condition when it
        // first appears.
        waitUntil { shadowOf(app).nextStartedActivity?.also { browser = it } != null }
        // The standIn server turns the authorization page address into a redirect, and feeding
        // that back as an ACTION_VIEW intent completes sign-in.
        val redirect = standIn.authorize(browser!!.data.toString())
        Robolectric.buildActivity(LoginActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup()
        var main: Intent? = null
        waitUntil { shadowOf(app).nextStartedActivity?.also { main = it } != null }
        assertEquals(MainActivity::class.java.name, main!!.component?.className)
        // The saved tokens are read back from storage to show that sign-in stored them.
        UsosApi.loadSavedApiTokens(app)
        assertTrue(UsosApi.hasTokens)

        // From here API calls go to an address that does not answer, so the next sign-in attempt
        // fails.
        System.setProperty(BaseAddress.PROPERTY, "http://127.0.0.1:1/")
        val failing = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        failing.findViewById<View>(R.id.textViewLogin).performClick()
        val message = app.getString(R.string.message_response_error)
        waitUntil { failing.window.decorView.allTexts().contains(message) }
    }

    /**
     * Unlike LecturerDriver's texts, it collects text views whether they are shown or not.
     */
    private fun View.allTexts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }

    @Test
    fun withoutAConnectionAScreenSaysSoAndPullingReloadsIt() {
        standIn.signIn()
        AppRobot.rememberUser()
        val main = AppRobot.startMain()
        // The dashboard loads while the server is still reachable, so only the news screen meets
        // the failure.
        main.waitForScreen<DashboardFragment>()
        System.setProperty(BaseAddress.PROPERTY, "http://127.0.0.1:1/")
        main.select(R.id.nav_news)
        // The news screen must show the no-internet notice with its progress bar hidden.
        val news = main.waitForScreen<ArticlesListFragment> { it.wrapperBinding.noInternetInfo.isShown }
        assertFalse(news.wrapperBinding.progressBar.isShown)

        // With the base address back on the standIn server, refreshData reloads until data arrives
        // and the notice is hidden.
        System.setProperty(BaseAddress.PROPERTY, standIn.server.baseUrl)
        news.refreshData()
        waitUntil { news.viewModel.modelData.value != null && !news.wrapperBinding.noInternetInfo.isShown }
    }

    @Test
    fun withTheScreenLockCancellingTheCredentialClosesTheApp() {
        // With the screen lock on and a secure keyguard, the splash asks for the device credential
        // through an activity for result.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("screenlock", true).apply()
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsDeviceSecure(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(123, request.requestCode)
        // Answering with RESULT_CANCELED must finish the splash.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun theDrawerOpensEachScreenOnceHidesDisabledOnesAndLogsOut() {
        installBrowser()
        standIn.signIn()
        AppRobot.rememberUser()
        val main = AppRobot.startMain()
        main.waitForScreen<DashboardFragment>()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // The menu checks run only once main.guide is set.
        waitUntil { main.guide != null }
        assertFalse(menu.findItem(R.id.nav_protocols).isVisible)
        assertTrue(menu.findItem(R.id.nav_grades).isVisible)
        assertTrue(menu.findItem(R.id.nav_mobywatel).isVisible)

        main.select(R.id.nav_news)
        assertTrue(main.shown is ArticlesListFragment)
        // Selecting the screen already shown must not add a back stack entry.
        val entries = main.supportFragmentManager.backStackEntryCount
        main.select(R.id.nav_news)
        assertEquals(entries, main.supportFragmentManager.backStackEntryCount)

        // Back from a screen shows the dashboard; on the dashboard it asks before leaving.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.shown is DashboardFragment)
        main.onBackPressed()
        // The leave question's cancel button keeps the activity open.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonCancel).performClick()
        assertFalse(main.isFinishing)

        // The server's token names are taken before logout so the test can check afterwards that
        // none of them remains.
        val token = standIn.data.path("oauth").path("tokens").fieldNames().asSequence().toList()
        main.select(R.id.nav_logout)
        // Logout counts as done once local tokens are gone and the server holds none of the
        // earlier ones.
        waitUntil { !UsosApi.hasTokens && standIn.data.path("oauth").path("tokens").fieldNames().asSequence().none { it in token } }
        assertNull(UserModel.current)
        assertFalse(UsosApi.hasTokens)
        assertTrue(main.isFinishing)
        // Logout also opens the logout web page and finishes MainActivity, and a new splash then
        // routes to login.
        assertEquals("https://apps.university.example/apps/logout", shadowOf(app).nextStartedActivity.data.toString())
        assertEquals(LoginActivity::class.java.name, runSplash().component?.className)
    }

    @Test
    fun theChangelogIsShownOnceAndTheAboutDialogUnlocksTheFeatures() {
        standIn.signIn()
        val main = AppRobot.startMain()
        // The first start after sign-in shows the changelog as a dialog fragment tagged changelog.
        val changelog = main.supportFragmentManager.findFragmentByTag("changelog") as androidx.fragment.app.DialogFragment
        changelog.dialog!!.findViewById<Button>(R.id.buttonOk).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Once confirmed, it does not appear on the next MainActivity.
        assertNull(AppRobot.startMain().supportFragmentManager.findFragmentByTag("changelog"))
        // Closed with Back instead, it is gone as well, so a rotation does not bring it back.
        app.getSharedPreferences("changelog", 0).edit().clear().commit()
        // Clearing the changelog preferences makes it appear again on the next start.
        val again = AppRobot.startMain()
        (again.supportFragmentManager.findFragmentByTag("changelog") as androidx.fragment.app.DialogFragment).dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling removes the fragment as well, so a recreated activity has nothing to restore.
        assertNull(again.supportFragmentManager.findFragmentByTag("changelog"))

        main.select(R.id.nav_about_app)
        val about = ShadowDialog.getLatestDialog()
        val version = about.findViewById<TextView>(R.id.tvAppVersion)
        assertEquals("1.11.2", version.text)
        // Seven taps on the version text in the about dialog open FeaturesFragment.
        repeat(7) { version.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.shown is FeaturesFragment)
    }

    @Test
    fun settingsTurnTheScreenLockOffOnAnInsecureDeviceAndRestartForATheme() {
        standIn.signIn()
        val main = AppRobot.startMain()
        main.select(R.id.nav_settings)
        val settings = main.shown as AppSettingsFragment
        val lock = settings.findPreference<SwitchPreference>("screenlock")!!
        // On a device that is not secure, the settings screen turns the lock back off.
        lock.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(lock.isChecked)

        // The theme changes by writing the preference directly; the app answers with a restart
        // question, and confirming it starts SplashActivity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_theme", "dark").commit()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun choosingPolskiRestartsTheAppWithPolishTexts() {
        standIn.signIn()
        val main = AppRobot.startMain()
        main.select(R.id.nav_settings)
        (main.shown as AppSettingsFragment).findPreference<ListPreference>("language")!!.value = "pl"
        // The language change likewise asks to restart, and confirming starts SplashActivity.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component?.className)
        // The restart intent goes through the splash, and its result into MainActivity, whose
        // drawer must then show Polish titles.
        val restarted = AppRobot.startMain(runSplash(splash))
        assertEquals("Oceny", restarted.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_grades).title.toString())
    }

    @Test
    fun theLoginCodeScreenShowsTheCodeAndItsBar() {
        // The code's times are epoch seconds as Int: issued 30 s ago and valid 30 s more, so the
        // code is still valid.
        val now = (System.currentTimeMillis() / 1000).toInt()
        val intent = Intent(app, NewLoginCodeActivity::class.java).putExtra("CODE", "482913")
            .putExtra("CODE_TITLE", "Sign in on the web").putExtra("CODE_ISSUED", now - 30).putExtra("CODE_VALID_UNTIL", now + 30)
        val activity = Robolectric.buildActivity(NewLoginCodeActivity::class.java, intent).setup().visible().get()
        assertEquals("482913", activity.findViewById<TextView>(R.id.codeValueTextView).text)
        assertEquals("Sign in on the web", activity.findViewById<TextView>(R.id.operationTitleTextView).text)
        // The timer bar is shown while the code is valid.
        assertTrue(activity.findViewById<android.view.View>(R.id.timerWrapView).isShown)
    }
}
