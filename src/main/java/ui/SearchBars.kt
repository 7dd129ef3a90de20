package ui

import android.view.View
import androidx.fragment.app.Fragment
import app.util2.FragmentNavigator

/**
 * Hides the soft keyboard opened for view.
 */
fun hideView(view: View) = FragmentNavigator.hideKeyboard(view)

/**
 * Shows the system bars again (after a full-screen search field).
 */
@Suppress("DEPRECATION")
fun Fragment.showNavigationBar() {
    activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
}
