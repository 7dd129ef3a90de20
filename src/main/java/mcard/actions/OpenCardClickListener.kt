/*
 * On any click, opens a new MCardFragment through FragmentNavigator with the MObywatelFragment's
 * parent fragment manager; the clicked view is ignored.
 */
package mcard.actions

import android.view.View
import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment
import pl.edu.velvaro.mobilny.mobywatel.MObywatelFragment

class OpenCardClickListener(
    val fragment: MObywatelFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        FragmentNavigator.open(
            MCardFragment(),
            fragment.parentFragmentManager,
            true
        )
    }
}
