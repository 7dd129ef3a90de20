package app.util2

import androidx.fragment.app.FragmentManager

/**
 * A dialog body that reports one result of type [T] (a chosen mode, an edit) to its listener.
 */
interface AttendanceModeSelector<T> {
    fun setOnResultListener(listener: (T) -> Unit)
}

/**
 * Asks [question] with OK and Cancel; true when the user answers OK.
 */
suspend fun FragmentManager.showConfirmation(question: CharSequence): Boolean =
    FragmentNavigator.confirm(this, question)

/**
 * Lets the user pick one of [labels]; gives the matching entry of [values], or null.
 */
suspend fun FragmentManager.showListChooser(title: CharSequence, labels: Array<String>, values: Array<String>): String? =
    FragmentNavigator.chooseOne(this, title, labels, values)
