package buildingviews

import android.view.View
import app.map.data.FacultyItem
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.units.UnitFragment

/**
 * Opens the page of a faculty listed on a building's page or the map.
 */
class FacultyClickListener(private val faculty: FacultyItem, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        FragmentNavigator.navigateTo(
            UnitFragment().apply { arguments = BundleUtils.createBundle("UNIT_ID" to faculty.id) },
            fragment.parentFragmentManager
        )
    }
}
