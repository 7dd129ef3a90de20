package app.util2

import android.content.Context
import androidx.fragment.app.FragmentManager
import localization.UserModel

/**
 * Whether id names something: not null and not blank.
 */
fun isValidId(id: String?): Boolean = !id.isNullOrBlank()

/**
 * Shows a person's name and e-mail address in a dialog.
 */
@Suppress("UNUSED_PARAMETER")
fun showUserDialog(context: Context, fragmentManager: FragmentManager, user: UserModel) {
    val name = listOfNotNull(user.titles?.fullTitles, user.firstName, user.lastName).joinToString(" ")
    FragmentNavigator.showMessage(context, listOfNotNull(name, user.email).joinToString("\n"), null)
}
