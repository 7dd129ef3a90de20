package listeners

import android.view.View
import app.util2.IntentHelper

/**
 * Shows an activity's building on the map, at its coordinates, labelled with its name.
 */
class MeetingLocationClickListener(
    private val view: View,
    private val latitude: Float,
    private val longitude: Float,
    private val placeName: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        IntentHelper.openMapLocation(latitude, longitude, placeName ?: "", view.context)
    }
}
