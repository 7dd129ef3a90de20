package ui.lists

import androidx.fragment.app.FragmentManager
import app.util2.FragmentNavigator
import localization.UserModel

/**
 * Opens a new mail to the user, using the card's context.
 */
class EmployeeCardAction(
    private val employeeCard: EmployeeCardView,
    private val fragmentManager: FragmentManager?
) : Function1<UserModel, Unit> {

    override fun invoke(user: UserModel) {
        // Without a FragmentManager the action does nothing.
        if(fragmentManager != null) {
            FragmentNavigator.openMail(employeeCard.context, fragmentManager, user)
        }
    }
}
