package pl.edu.velvaro.mobilny.tests

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import localization.UserModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.apiVersion
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import standin.StandInRule
import store.ApiVersionStore
import java.time.Duration

/**
 * Drives the app for the grades and tests screens' tests: a signed-in user, MainActivity as
 * Android starts it, drawer items, list rows, and waiting for the stand-in's answers.
 */
object GroupCDriver {
    fun signIn(standIn: StandInRule, userId: String, scopes: List<String> = UsosApi.getDefaultScopes()) {
        standIn.signIn(userId, scopes)
        apiVersion = "6.9.0.0-1"
        val user = UserModel.fromUser(runBlocking { getBasicUserData() })
        ApiVersionStore.put(UserModel.KEY, user)
        UserModel.currentUser = user
    }

    fun startMain(extras: Map<String, String> = emptyMap()): MainActivity {
        // The snackbar queue is process-wide: an earlier test's snackbar must not hold up this one's.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get().also { idle() }
    }

    /** Runs the main looper for 50 ms of its clock: due tasks, frames and view animations. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Runs the main looper until condition holds (the stand-in answers on other threads). */
    fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            idle()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not met")
    }

    fun MainActivity.open(itemId: Int) {
        onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(itemId))
        idle()
    }

    val MainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** The shown screen as a T, once its list shows at least one row. */
    inline fun <reified T : Fragment> MainActivity.waitForList(listId: Int): T {
        waitFor { (screen as? T)?.view?.findViewById<RecyclerView>(listId)?.childCount ?: 0 > 0 }
        return screen as T
    }

    /** The list's row at position, scrolled into view. */
    fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun RecyclerView.rows(): List<View> = (0 until adapter!!.itemCount).map { row(it) }

    /** The texts of the shown TextViews under this view, in order. */
    fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    fun View.click() {
        performClick()
        idle()
    }

    /** The texts of the snackbars shown (or still on screen), oldest first. */
    fun MainActivity.snackbars(): List<String> {
        fun find(view: View): List<String> = when {
            view.id == com.google.android.material.R.id.snackbar_text -> listOf((view as TextView).text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
            else -> emptyList()
        }
        return find(window.decorView)
    }
}
