/*
 * On click, wraps the owner view's registration details in a Bundle and passes it to the owner's
 * pin click handler.
 */
package app.registration.switchmap

import android.os.Bundle
import android.view.View
import app.utils.BundleUtils

class CourseRoundClickListener(private val owner: CartItemView) : View.OnClickListener {
    override fun onClick(view: View) {
        // The handler is read at each click, so a handler reassigned later is still the one used.
        val onClickHandler = owner.onPinClickHandler

        val bundle: Bundle =
            BundleUtils.toBundle("CART_ITEM_COURSE_REGISTRATION" to owner.registrationDetails)

        onClickHandler(bundle)
    }
}
