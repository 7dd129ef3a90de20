/*
 * Drawer action, called like a suspending function, that asks for camera permission. It adds the
 * barcode scan screen only if permission is granted.
 */
package app.drawer

import android.view.Gravity
import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.MainActivity.Companion.requestCameraPermission
import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment

class BarcodeScanLambda(private val activity: MainActivity) {

    suspend operator fun invoke() {
        if(activity.requestCameraPermission()) {
            FragmentNavigator.addFragment(BarcodeScanFragment(), activity.supportFragmentManager)
        }

        // Runs whether or not permission was granted.
        activity.drawer.closeDrawer(Gravity.START)
    }
}
