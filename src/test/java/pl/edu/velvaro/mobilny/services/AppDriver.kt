package pl.edu.velvaro.mobilny.services

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import localization.UserModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.apiVersion
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import standin.StandInRule
import store.ApiVersionStore

/**
 * Drives the app for group G's tests: a signed-in user the app knows, MainActivity started as
 * Android would, drawer items, and waiting for the stand-in's answers.
 */
object AppDriver {
    /** Signs in as userId, with the server's API version and the user stored as the app keeps them. */
    fun signIn(standIn: StandInRule, userId: String = "100001") {
        standIn.signIn(userId)
        apiVersion = "6.9.0.0-1"
        val user = UserModel.fromUser(runBlocking { getBasicUserData() })
        ApiVersionStore.put(UserModel.KEY, user)
        UserModel.currentUser = user
    }

    fun startMain(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    /** Chooses a drawer item, as a tap on it would. */
    fun MainActivity.open(navigationItemId: Int): Fragment? {
        onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(navigationItemId))
        idle()
        return screen()
    }

    fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until condition holds (the stand-in answers on other threads). */
    fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            idle()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not met")
    }

    fun View.click() {
        performClick()
        idle()
    }
}
