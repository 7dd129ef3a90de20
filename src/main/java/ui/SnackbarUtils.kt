package ui

import android.view.View
import androidx.annotation.StringRes
import app.util2.showMessage

/**
 * Snackbars of the settings screen; nothing is shown without a view.
 */
object SnackbarUtils {
    fun show(view: View?, @StringRes textRes: Int) = showMessage(view, textRes)
}
