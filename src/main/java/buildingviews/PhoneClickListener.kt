/*
 * Dials through IntentHelper with the fragment's context; a null number is passed on as an empty
 * string.
 */
package buildingviews

import android.view.View
import app.util2.IntentHelper
import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.entities.geo.Building

/**
 * Dials a building's phone number.
 */
class PhoneClickListener(private val phoneNumber: Building.PhoneNumber, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        IntentHelper.dialPhone(phoneNumber.number.orEmpty(), fragment.requireContext())
    }
}
