/*
 * Opens the Play services open source licenses screen, then dismisses the dialog.
 */
package app.drawer

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import pl.edu.velvaro.mobilny.MainActivity

class OpenLicensesListener(private val activity: MainActivity, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // An explicit intent to OssLicensesMenuActivity, started from the activity rather than
        // from the dialog.
        activity.startActivity(Intent(activity, OssLicensesMenuActivity::class.java))
        dialog.dismiss()
    }
}
