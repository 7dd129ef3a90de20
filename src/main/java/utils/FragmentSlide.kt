package utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.util2.FragmentNavigator

/**
 * Shows this fragment in place of the current screen (back returns to it).
 */
fun Fragment.slideLeft(fragmentManager: FragmentManager) =
    FragmentNavigator.addFragment(this, fragmentManager)
