package pl.edu.velvaro.mobilny.eID.generators

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Staff cards of a university that does not issue them in the app: disabled, so its cards are
 * listed without images.
 */
class EmptyStaffCardGenerator(view: View, resources: Resources, user: User, context: Context) :
    CardGenerator(view, resources, user, context) {
    override val isDisabled: Boolean = true
    override val cardColor: Int = Color.GRAY
    override val cardTitle: String = resources.getString(R.string.eid_card_staff)
}
