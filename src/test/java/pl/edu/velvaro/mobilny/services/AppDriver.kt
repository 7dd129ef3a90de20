package pl.edu.velvaro.mobilny.services

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.select
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.MainActivity
import standin.StandInRule

/**
 * Group G's tests' few words on top of AppRobot: sign in as a user the app knows, start
 * MainActivity, choose a drawer item, tap, wait for the stand-in's answers.
 */
object AppDriver {
    fun signIn(standIn: StandInRule, userId: String = "100001") {
        AppRobot.reset()
        standIn.signIn(userId)
        AppRobot.rememberUser()
    }

    fun startMain(intent: Intent? = null): MainActivity = AppRobot.startMain(intent).also { idle() }

    /** Chooses a drawer item, as a tap on it would, and gives the screen shown. */
    fun MainActivity.open(navigationItemId: Int): Fragment? {
        select(navigationItemId)
        return screen()
    }

    fun MainActivity.screen(): Fragment? = shown

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until condition holds (the stand-in answers on other threads). */
    fun waitFor(condition: () -> Boolean) = AppRobot.waitUntil { runCatching(condition).getOrDefault(false) }

    fun View.click() {
        performClick()
        idle()
    }
}
