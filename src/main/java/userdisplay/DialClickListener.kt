/*
 * Click handler that dials the stored phone number through IntentHelper, using the fragment's
 * context.
 */
package userdisplay

import android.view.View
import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class DialClickListener(
        private val fragment: UserDisplayFragment,
        private val phoneNumber: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A blank or whitespace-only number makes the click do nothing.
        if (phoneNumber.isNotBlank()) {
            IntentHelper.dialPhone(phoneNumber, fragment.requireContext())
        }
    }
}
