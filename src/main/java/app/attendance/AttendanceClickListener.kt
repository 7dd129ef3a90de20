/*
 * Forwards any click, whatever the view, to the fragment's suspending attendance-mode update.
 */
package app.attendance

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment

class AttendanceClickListener(
    private val fragment: AttendanceFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // lifecycleScope cancels the pending flow once the fragment is destroyed.
        fragment.lifecycleScope.launch {
            fragment.updateAttendanceMode()
        }
    }
}
