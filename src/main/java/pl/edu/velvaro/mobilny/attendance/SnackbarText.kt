package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import app.util2.FragmentNavigator
import app.util2.showSnackbar

/**
 * A snackbar with text over the activity's content.
 */
fun FragmentNavigator.showSnackbarText(context: Context, text: CharSequence) = showSnackbar(context, text)
