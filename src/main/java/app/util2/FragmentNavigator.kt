/*
 * Gathers screen changes, snackbars, dialogs, keyboard hiding, ripple feedback and HTML parsing in
 * one object. Most names only forward to one of a few implementations: replace for screens, the
 * top-level showSnackbar for messages, confirm and chooseOne for questions, and applyRipple for
 * touch feedback. The suspend questions show a MessageDialogFragment and await its deferred
 * result, so they return only once that dialog is answered or dismissed. Top-level functions at
 * the end expose the same entries outside the object.
 */
package app.util2

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.core.os.bundleOf
import app.lornelia.model.UserLorneLiaModel
import localization.UserModel
import localization.LangDictModel
import localization.localized
import pl.edu.velvaro.mobilny.information.CollageContentFragment
import pl.edu.velvaro.mobilny.umail.LorneLiaSendMessageFragment
import com.google.android.material.snackbar.Snackbar
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.edu.uj.mobilny.R

/**
 * Navigation between screens and the messages shown on them. Each operation has one
 * implementation; the other names callers use lead to it.
 */
object FragmentNavigator {

    // Screens

    /**
     * Shows [fragment] in the main activity's fragment_container of [fragmentManager], on the back
     * stack unless [addToBackStack] is false.
     */
    fun replace(fragmentManager: FragmentManager, fragment: Fragment, addToBackStack: Boolean = true) {
        // Each call commits its own transaction. Commit runs asynchronously, so the new fragment
        // is in place only after the manager executes it, and committing after the host has saved
        // its state throws.
        fragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, fragment)
            // With a null name, a later popBackStack (see navigateUp) undoes just this one
            // replace.
            if (addToBackStack) addToBackStack(null)
        }.commit()
    }

    /**
     * The forwarders below differ only in argument order and in whether the back-stack flag is
     * exposed; each ends in replace.
     */
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment) = replace(fragmentManager, fragment)

    fun replaceFragment(fragment: Fragment, fragmentManager: FragmentManager, addToBackStack: Boolean = true) =
        replace(fragmentManager, fragment, addToBackStack)

    fun addFragment(fragment: Fragment, fragmentManager: FragmentManager, addToBackStack: Boolean = true) =
        replace(fragmentManager, fragment, addToBackStack)

    fun showFragment(fragment: Fragment, fragmentManager: FragmentManager, addToBackStack: Boolean = true) =
        replace(fragmentManager, fragment, addToBackStack)

    fun openFragment(fragment: Fragment, fragmentManager: FragmentManager, addToBackStack: Boolean = true) =
        replace(fragmentManager, fragment, addToBackStack)

    fun open(fragment: Fragment, fragmentManager: FragmentManager, addToBackStack: Boolean = true) =
        replace(fragmentManager, fragment, addToBackStack)

    fun navigate(fragment: Fragment, fragmentManager: FragmentManager, addToBackStack: Boolean = true) =
        replace(fragmentManager, fragment, addToBackStack)

    fun navigateTo(startFragment: Fragment, fragmentManager: FragmentManager, allowBackstack: Boolean = true) =
        replace(fragmentManager, startFragment, allowBackstack)

    /**
     * Goes back from [fragment] to the screen under it.
     */
    fun navigateUp(fragment: Fragment) {
        // Pops the newest entry of the manager that holds fragment. popBackStack is asynchronous
        // and does nothing when the stack is empty.
        fragment.parentFragmentManager.popBackStack()
    }

    /**
     * Opens a new message to [user] in the mail screen.
     */
    fun openMail(context: Context, fragmentManager: FragmentManager, user: UserModel) =
        replace(fragmentManager, LorneLiaSendMessageFragment().apply {
            // The recipient goes under this key as a model built from the user's name and id; null
            // values become empty strings.
            arguments = bundleOf("UMAIL_USER" to UserLorneLiaModel(user.fullName ?: "", user.id ?: ""))
        })

    /**
     * Opens the guide's chapter [chapterId] with its [title] in the toolbar.
     */
    fun openChapter(fragmentManager: FragmentManager, chapterId: String?, title: LangDictModel?) =
        replace(fragmentManager, CollageContentFragment().apply {
            // The title is localized here, so the screen receives plain text; a null chapterId is
            // put into the bundle as it is.
            arguments = bundleOf("CollageFragmentID" to chapterId, "CollageFragmentTITLE" to localized(title))
        })

    // Messages

    fun showSnackbar(view: View, text: CharSequence?, duration: Int = Snackbar.LENGTH_LONG) {
        // Null text shows an empty snackbar instead of failing.
        app.util2.showSnackbar(view, text ?: "", duration)
    }

    /**
     * Resolves the string through the view's context.
     */
    fun showSnackbar(view: View, @StringRes textRes: Int, duration: Int = Snackbar.LENGTH_LONG) {
        app.util2.showSnackbar(view, textRes, duration)
    }

    fun showSnackbarRes(view: View, @StringRes textRes: Int) = showSnackbar(view, textRes)

    /**
     * The showMessage overloads differ by argument: a view with text shows a snackbar, a context
     * opens a dialog, and text followed by a view copies to the clipboard.
     */
    fun showMessage(view: View, text: CharSequence?, duration: Int = Snackbar.LENGTH_LONG) = showSnackbar(view, text, duration)

    fun showMessage(view: View, @StringRes textRes: Int) = showSnackbar(view, textRes)

    fun showMessageRes(view: View, @StringRes textRes: Int) = showSnackbar(view, textRes)

    /**
     * A message the user closes with OK; [onDismiss] runs when it is gone.
     */
    fun showMessage(context: Context, text: CharSequence, onDismiss: DialogInterface.OnDismissListener?) {
        // OK has no listener of its own; pressing it closes the dialog, which then runs onDismiss,
        // as back or a tap outside also does.
        AlertDialog.Builder(context)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener(onDismiss)
            .show()
    }

    fun showMessageDialog(context: Context, text: CharSequence) = showMessage(context, text, null)

    /**
     * Copies [text] to the clipboard and says so at [view].
     */
    fun copyToClipboard(text: String, view: View) {
        // The text serves as both the clip label and its content.
        val clipboard = ContextCompat.getSystemService(view.context, ClipboardManager::class.java)
        clipboard?.setPrimaryClip(ClipData.newPlainText(text, text))
        showSnackbar(view, R.string.copied_to_clipboard)
    }

    /**
     * This overload copies text and confirms at view, like copyToClipboard.
     */
    fun showMessage(text: String, view: View) = copyToClipboard(text, view)

    fun showToast(context: Context, text: CharSequence) = toast(context, text)

    // Questions

    /**
     * Asks [question] with OK and Cancel; true when the user answers OK.
     */
    suspend fun confirm(fragmentManager: FragmentManager, question: CharSequence): Boolean {
        // With a message and no items the dialog shows OK and Cancel and completes with 1 for OK,
        // 0 for Cancel or null on dismissal; only 1 gives true.
        val dialog = MessageDialogFragment().apply { message = question }
        dialog.show(fragmentManager, null)
        return dialog.result.await() == 1
    }

    /**
     * Each name below asks the same OK/Cancel question through confirm.
     */
    suspend fun confirmLogin(fragmentManager: FragmentManager, question: CharSequence) = confirm(fragmentManager, question)

    suspend fun askLogin(fragmentManager: FragmentManager, question: CharSequence) = confirm(fragmentManager, question)

    suspend fun askRationale(fragmentManager: FragmentManager, question: CharSequence) = confirm(fragmentManager, question)

    suspend fun showPopupAskDialog(fragmentManager: FragmentManager, question: CharSequence) = confirm(fragmentManager, question)

    /**
     * Unlike confirm, this builds the dialog directly on the activity and resumes from its dismiss
     * listener, which fires after either button or back; answer records whether OK was pressed.
     * The isActive check prevents resuming after cancellation.
     */
    suspend fun showConfirmDialog(activity: Activity, question: CharSequence): Boolean =
        suspendCancellableCoroutine { continuation ->
            var answer = false
            val dialog = AlertDialog.Builder(activity)
                .setMessage(question)
                .setPositiveButton(android.R.string.ok) { _, _ -> answer = true }
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener { if (continuation.isActive) continuation.resume(answer) }
                .show()
            // Cancelling the coroutine closes the dialog; its dismiss listener then finds the
            // continuation inactive and does not resume it.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }

    /**
     * Lets the user pick one of [labels]; gives the matching entry of [values], or null when the
     * dialog is closed without a choice.
     */
    suspend fun chooseOne(fragmentManager: FragmentManager, title: CharSequence, labels: Array<String>, values: Array<String>): String? {
        // With items set, MessageDialogFragment shows a list and completes with the tapped index.
        val dialog = MessageDialogFragment().apply {
            this.title = title
            items = labels
        }
        dialog.show(fragmentManager, null)
        // The index selects from values by position, so labels and values must be in the same
        // order; tapping the second label gives values[1]. An index past the end of values gives
        // null, as does dismissal.
        return dialog.result.await()?.let { values.getOrNull(it) }
    }

    suspend fun pickSession(fragmentManager: FragmentManager, title: CharSequence, labels: Array<String>, values: Array<String>) =
        chooseOne(fragmentManager, title, labels, values)

    // Keyboard

    fun hideKeyboard(view: View) {
        // Hides the keyboard of the window the view is attached to; without an input method
        // service nothing happens.
        val inputMethodManager = ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hide(view: View) = hideKeyboard(view)

    // Touch feedback

    /**
     * Gives [view] the theme's ripple: as its foreground when [foreground] (the view keeps its own
     * background, as cards do), else as its background.
     */
    fun applyRipple(view: View, context: Context, foreground: Boolean) {
        val value = TypedValue()
        // With resolveRefs true, resourceId holds the drawable the attribute points to; each call
        // loads its own drawable for its view.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        val ripple = ContextCompat.getDrawable(context, value.resourceId)
        // View.foreground exists only from API 23; below that, or when foreground is false, the
        // ripple replaces the background.
        if (foreground && Build.VERSION.SDK_INT >= 23) {
            view.foreground = ripple
        } else {
            view.background = ripple
        }
    }

    /**
     * Each name below applies the same ripple through applyRipple.
     */
    fun styleItem(view: View, context: Context, foreground: Boolean) = applyRipple(view, context, foreground)

    fun applyTheme(view: View, context: Context, foreground: Boolean) = applyRipple(view, context, foreground)

    fun setClickableBackground(view: View, context: Context, foreground: Boolean) = applyRipple(view, context, foreground)

    fun applyTouchFeedback(view: View, context: Context, foreground: Boolean) = applyRipple(view, context, foreground)

    fun applyClickFeedback(view: View, context: Context, foreground: Boolean) = applyRipple(view, context, foreground)

    fun bindClickable(view: View, context: Context, foreground: Boolean) = applyRipple(view, context, foreground)

    fun setupLayout(view: View, context: Context, foreground: Boolean) = applyRipple(view, context, foreground)

    fun highlightRound(view: View, context: Context, foreground: Boolean) = applyRipple(view, context, foreground)

    // Text

    fun fromHtml(html: String?): Spanned = html.parseHtml()

    /**
     * toHtml parses HTML exactly as fromHtml does; null gives empty text.
     */
    fun toHtml(html: String?): Spanned = html.parseHtml()
}

/**
 * Top-level and extension forms of the object's entries, for callers outside it.
 */
fun View.applyRipple(context: Context, foreground: Boolean) = FragmentNavigator.applyRipple(this, context, foreground)

fun navigateTo(fragment: Fragment, fragmentManager: FragmentManager) = FragmentNavigator.replace(fragmentManager, fragment)

/**
 * The JvmName keeps this apart from navigateTo(Fragment, FragmentManager) above, which has the
 * same JVM signature.
 */
@JvmName("navigateFragmentTo")
fun Fragment.navigateTo(fragmentManager: FragmentManager) = FragmentNavigator.replace(fragmentManager, this)

fun showFragment(fragment: Fragment, fragmentManager: FragmentManager) = FragmentNavigator.replace(fragmentManager, fragment)

suspend fun confirm(fragmentManager: FragmentManager, question: CharSequence) = FragmentNavigator.confirm(fragmentManager, question)

suspend fun showSingleChoice(fragmentManager: FragmentManager, title: CharSequence, labels: Array<String>, values: Array<String>) =
    FragmentNavigator.chooseOne(fragmentManager, title, labels, values)

/**
 * A null view, such as that of a fragment whose view is gone, shows nothing.
 */
fun showMessage(view: View?, @StringRes textRes: Int) { if (view != null) FragmentNavigator.showSnackbar(view, textRes) }
