package studies

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import localization.UserModel
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.select
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import standin.StandInRule
import store.ApiVersionStore

/**
 * Drives the registrations, payments and surveys screens in tests: a signed-in user the app
 * knows, a drawer item chosen, texts on screen and taps on them.
 */
object StudiesDriver {
    /** Signs in as userId and keeps the user as the app does after the splash. */
    fun signIn(standIn: StandInRule, userId: String = "100001") {
        AppRobot.reset()
        standIn.signIn(userId)
        val user = UserModel.fromUser(runBlocking { getBasicUserData() })
        ApiVersionStore.put(UserModel.KEY, user)
        UserModel.currentUser = user
    }

    /** MainActivity showing the drawer item's screen. */
    fun open(navigationItemId: Int): MainActivity = AppRobot.startMain().apply { select(navigationItemId) }

    /** The texts of the visible text views under view. */
    fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The visible views under view with this id. */
    fun View.all(id: Int): List<View> = when {
        !isShown -> emptyList()
        this.id == id -> listOf(this)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).all(id) }
        else -> emptyList()
    }

    /** The texts of the shown screen, once one contains text. */
    fun MainActivity.waitForText(text: String): List<String> {
        try {
            AppRobot.waitUntil { window.decorView.texts().any { it.contains(text) } }
        } catch (e: IllegalStateException) {
            throw AssertionError("\"$text\" not among ${window.decorView.texts()}")
        }
        return window.decorView.texts()
    }

    /** Taps the visible text view showing text (or the clickable view it lies in). */
    fun MainActivity.tapText(text: String) {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view = find(window.decorView)!!
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        AppRobot.waitUntil { true }
    }

    /** The row (a direct child of a list) showing text. */
    fun MainActivity.row(text: String): View {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is androidx.recyclerview.widget.RecyclerView ->
                (0 until view.childCount).map { view.getChildAt(it) }.firstOrNull { row -> row.texts().any { it == text } }
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        AppRobot.waitUntil { find(window.decorView) != null }
        return find(window.decorView)!!
    }
}
