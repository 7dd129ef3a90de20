package listeners

import android.view.View
import androidx.fragment.app.DialogFragment
import app.util2.DateUtils
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import java.util.Calendar
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment

/**
 * Closes an activity's details and opens its room's timetable (arguments room_id, building_id and
 * date, "yyyy-MM-dd", when the activity's day is known).
 */
class RoomClickListener(
    private val roomId: String,
    private val buildingId: String,
    private val date: Calendar?,
    private val dialog: DialogFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = RoomTimetableFragment()
        fragment.arguments = BundleUtils.bundleOf(
            "room_id" to roomId,
            "building_id" to buildingId,
            "date" to date?.let { DateUtils.format(it.time) }
        )
        val fragmentManager = dialog.parentFragmentManager
        dialog.dismiss()
        FragmentNavigator.showFragment(fragment, fragmentManager)
    }
}
