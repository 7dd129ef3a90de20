/*
 * Click listener that opens UnitFragment for a UnitListItem, passing its unitId under UNIT_ID.
 */
package ui.lists

import android.view.View
import androidx.fragment.app.FragmentManager
import app.listitems.UnitListItem
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import pl.edu.velvaro.mobilny.units.UnitFragment

class UnitIdClickListener(
  private val unit: UnitListItem,
  private val fragmentManager: FragmentManager
) : View.OnClickListener {

  override fun onClick(v: View) {
    // Empty or whitespace-only ids are ignored and no fragment is created.
    if (!unit.unitId.isBlank()) {
      UnitFragment().run {
        arguments = BundleUtils.bundleOf(
          "UNIT_ID" to unit.unitId
        )
        // The labelled this picks the listener's fragmentManager, since plain this here is the
        // UnitFragment.
        FragmentNavigator.replaceFragment(this, this@UnitIdClickListener.fragmentManager)
      }
    }
  }
}
