/*
 * On click, opens a new BuildingFragment whose arguments carry the clicked building's id under
 * "building_id".
 */
package model.unit

import android.view.View
import app.util2.navigateTo
import app.utils.BundleUtils
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.units.UnitFragment

class BuildingClickListener(val fragment: UnitFragment, val model: BuildingModel) :
  View.OnClickListener {
  override fun onClick(v: View) {
    BuildingFragment().also { buildingFragment ->
      buildingFragment.arguments = BundleUtils.create(
        "building_id" to model.id,
      )
      // Goes through the host UnitFragment's parent fragment manager, so navigation uses the
      // manager that owns the unit screen.
      buildingFragment.navigateTo(fragment.parentFragmentManager)
    }
  }
}
