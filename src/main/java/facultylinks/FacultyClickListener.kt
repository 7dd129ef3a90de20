/*
 * Builds a UnitFragment whose "UNIT_ID" argument is the FacultyInfo's code and hands it to
 * FragmentNavigator with the host fragment's parent fragment manager; the clicked view itself is
 * not used.
 */
package facultylinks

import android.view.View
import androidx.fragment.app.Fragment
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import pl.edu.velvaro.mobilny.units.UnitFragment
import roomdetails.RoomData

/**
 * Opens the page of a faculty listed on a room's timetable screen.
 */
class FacultyClickListener(private val faculty: RoomData.FacultyInfo, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        FragmentNavigator.navigateTo(
            UnitFragment().apply { arguments = BundleUtils.createBundle("UNIT_ID" to faculty.code) },
            fragment.parentFragmentManager
        )
    }
}
