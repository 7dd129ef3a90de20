package pl.edu.velvaro.mobilny.GroupsModule

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.util2.FragmentNavigator
import app.util2.MessageDialogFragment
import kotlinx.coroutines.runBlocking
import localization.UserModel
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import standin.StandInRule
import store.ApiVersionStore

/**
 * Drives the lecturer's screens (groups, attendance, protocols, diploma reports) in tests: the
 * lecturer signed in, screens opened as the app opens them, texts on screen, dialogs answered.
 */
object LecturerDriver {
    fun signIn(standIn: StandInRule, scopes: List<String> = UsosApi.getDefaultScopes()) {
        AppRobot.reset()
        standIn.signIn("200001", scopes)
        val user = UserModel.fromUser(runBlocking { getBasicUserData() })
        ApiVersionStore.put(UserModel.KEY, user)
        UserModel.currentUser = user
    }

    /** MainActivity with fragment opened over it as the app's screens open one another. */
    fun open(fragment: Fragment): MainActivity = AppRobot.startMain().also {
        FragmentNavigator.replace(it.supportFragmentManager, fragment)
        AppRobot.waitUntil { it.shown === fragment && fragment.view != null }
    }

    /** The texts of the visible text views under view, e.g. a screen's rows. */
    fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Waits until the shown screen's texts contain text; gives them. */
    fun MainActivity.waitForText(text: String): List<String> {
        AppRobot.waitUntil { shown?.view?.texts()?.any { it.contains(text) } == true }
        return shown!!.view!!.texts()
    }

    /** Taps the row (the nearest clickable view) showing text on the shown screen. */
    fun MainActivity.tap(text: String) {
        waitForText(text)
        var view: View = find(shown!!.view!!) { it is TextView && it.isShown && it.text.toString() == text }!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        AppRobot.waitUntil { true }
    }

    private fun find(root: View, test: (View) -> Boolean): View? = when {
        test(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), test) }
        else -> null
    }

    /** Waits until text shows anywhere in the window (a snackbar, a dialog's owner ...). */
    fun MainActivity.waitForMessage(text: String) = try {
        AppRobot.waitUntil { window.decorView.texts().any { it.contains(text) } }
    } catch (e: IllegalStateException) {
        throw AssertionError("no \"$text\" in ${window.decorView.texts()}")
    }

    /** Answers the newest question (yes = 1, no = 0) or choice (its index) asked in a fragment manager. */
    fun MainActivity.answer(value: Int) {
        AppRobot.waitUntil { questions(supportFragmentManager).isNotEmpty() }
        val question = questions(supportFragmentManager).last()
        question.result.complete(value)
        question.dismissAllowingStateLoss()
        AppRobot.waitUntil { true }
    }

    private fun questions(manager: FragmentManager): List<MessageDialogFragment> =
        manager.fragments.flatMap { listOfNotNull(it as? MessageDialogFragment) + questions(it.childFragmentManager) }
            .filter { !it.result.isCompleted }

    /** The dialog on screen that shows text, once there is one. */
    fun dialogWith(text: String): Dialog {
        AppRobot.waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.window!!.decorView.texts().any { t -> t.contains(text) } } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.window!!.decorView.texts().any { t -> t.contains(text) } }
    }

    /** The newest dialog on screen, once there is one. */
    fun latestDialog(): Dialog {
        AppRobot.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }
}
