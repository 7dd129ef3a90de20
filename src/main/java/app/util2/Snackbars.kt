package app.util2

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * Shows [text] in a snackbar at [view]; every snackbar of the app goes through here.
 */
fun showSnackbar(view: View, text: CharSequence, duration: Int = Snackbar.LENGTH_LONG): Snackbar =
    Snackbar.make(view, text, duration).also { snackbar ->
        latestSnackbar = snackbar
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (latestSnackbar === snackbar) latestSnackbar = null
            }
        })
        snackbar.show()
    }

/**
 * The snackbar shown last, until it is dismissed: Material's manager holds a snackbar that waits
 * for the one on screen only weakly, and a collected one would never show.
 */
private var latestSnackbar: Snackbar? = null

fun showSnackbar(view: View, @StringRes textRes: Int, duration: Int = Snackbar.LENGTH_LONG): Snackbar =
    showSnackbar(view, view.context.getString(textRes), duration)

/**
 * A snackbar over the activity's content; from a context that is no activity, a toast.
 */
fun showSnackbar(context: Context, text: CharSequence) {
    val content = (context as? Activity)?.findViewById<View>(android.R.id.content)
    if (content != null) showSnackbar(content, text) else toast(context, text)
}

fun View.showSnackbar(text: CharSequence): Snackbar = showSnackbar(this, text)

fun View.showSnackbarResource(@StringRes textRes: Int): Snackbar = showSnackbar(this, textRes)

fun View.showError(@StringRes textRes: Int): Snackbar = showSnackbar(this, textRes)

fun showTextSnackbar(view: View, text: CharSequence): Snackbar = showSnackbar(view, text)

fun toast(context: Context, text: CharSequence) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}

fun View.toast(text: CharSequence) = toast(context, text)
