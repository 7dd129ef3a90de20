package ui.lists

import androidx.fragment.app.FragmentManager
import app.listitems.UserListItem
import app.util2.FragmentNavigator
import localization.UserModel
import pl.edu.velvaro.mobilny.base.components.PersonView

/**
 * Always opens a new mail to the given user. Unlike UserCardAction, there is no id check here.
 */
class PersonClickAction(
        private val personView: PersonView,
        userListItem: UserListItem,
        private val fragmentManager: FragmentManager
) : Function1<UserModel, Unit> {

    override fun invoke(user: UserModel) {
        FragmentNavigator.openMail(personView.context, fragmentManager, user)
    }
}
