/*
 * Hidden unlock: each click increments a counter kept on the activity. Once the counter reaches
 * the threshold, the click adds the features screen, closes the drawer and dismisses the dialog.
 */
package app.drawer

import android.app.Dialog
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.features.FeaturesFragment

class FeaturesUnlockListener(private val activity: MainActivity, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The counter lives on the activity, so taps add up: six taps leave it at 6, and the
        // seventh makes it 7.
        activity.pendingCode++

        // The features screen opens after seven taps.
        if(activity.pendingCode >= 7) {
            FragmentNavigator.addFragment(FeaturesFragment(), activity.supportFragmentManager)
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)

            dialog.dismiss()
        }
    }
}
