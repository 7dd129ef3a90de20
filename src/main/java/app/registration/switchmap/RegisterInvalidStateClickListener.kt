/*
 * On click, shows a message dialog in the owner view's context with the localized invalid-state
 * registration message.
 */
package app.registration.switchmap

import android.view.View
import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R

class RegisterInvalidStateClickListener(val owner: CartItemView) : View.OnClickListener {

    override fun onClick(view: View) {
        FragmentNavigator.showMessageDialog(
            owner.context,
            owner.context.getString(R.string.register_for_courses_invalid_state_message)
        )
    }
}
