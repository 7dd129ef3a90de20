package pl.edu.velvaro.mobilny

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import localization.UserModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.apiVersion
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import store.ApiVersionStore

/**
 * Drives the app in Robolectric tests: starts MainActivity as the splash does, picks drawer items,
 * and runs the main looper until the stand-in's answers have arrived.
 */
object AppRobot {

    /**
     * Forgets what an earlier test left in the process (the current user and the stored user,
     * guide and dashboard state) and sets the server's API version as the splash stores it.
     */
    fun reset() {
        UserModel.currentUser = null
        ApiVersionStore.PreferenceKey.values().forEach { ApiVersionStore.put(it, null) }
        ApiVersionStore.put(UserModel.KEY, null)
        apiVersion = "6.9.0.0-1"
    }

    /** Makes the signed-in user the current one, as an earlier session's dashboard leaves it. */
    fun rememberUser() {
        UserModel.currentUser = UserModel.fromUser(runBlocking { getBasicUserData() })
    }

    /** Runs the main looper, waiting for the network, until condition holds (at most timeoutMs). */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** The controller of the MainActivity startMain gave last. */
    private lateinit var controller: ActivityController<MainActivity>

    /** MainActivity started, resumed and visible, with intent (as from the splash). */
    fun startMain(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { controller = it }.setup().visible().get()

    /** Recreates the MainActivity startMain gave, as a configuration change does, and gives the new one. */
    fun recreate(): MainActivity = controller.recreate().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Picasso's dispatcher threads: one for each Picasso built and never shut down. */
    fun picassoThreads(): Int = Thread.getAllStackTraces().keys.count { it.name == "Picasso-Dispatcher" }

    /** The fragment shown in the activity's content. */
    val MainActivity.shown: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** Taps a drawer item, as MainActivity's navigation view reports it. */
    fun MainActivity.select(itemId: Int) {
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the shown fragment is a T whose view shows its model, and gives it. */
    inline fun <reified T : Fragment> MainActivity.waitForScreen(crossinline loaded: (T) -> Boolean = { true }): T {
        waitUntil { (shown as? T)?.let { it.view != null && loaded(it) } == true }
        return shown as T
    }
}
