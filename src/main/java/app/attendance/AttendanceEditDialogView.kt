/*
 * A dialog view that maps five radio buttons to attendance modes and, on confirm, reports the
 * checked mode to a listener. listMode must be set before confirm is tapped with Present checked,
 * because only that branch reads it.
 */
package app.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.AttendanceModeSelector
import pl.edu.uj.mobilny.databinding.AttendanceEditDialogBinding
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class AttendanceEditDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), AttendanceModeSelector<AttendanceMode?> {

    /**
     * attachToParent is true, so the inflated layout becomes children of this ConstraintLayout.
     */
    val binding = AttendanceEditDialogBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true
    )

    /**
     * firstOrNull walks this list in order, so if several buttons were checked the earlier entry
     * wins.
     */
    val modeButtons = listOf(
        AttendanceMode.PRESENCE to binding.radioButtonPresent,
        AttendanceMode.INTRAMURAL to binding.radioButtonIntramural,
        AttendanceMode.REMOTE to binding.radioButtonRemote,
        AttendanceMode.JUSTIFIED_ABSENCE to binding.radioButtonJustified,
        AttendanceMode.ABSENCE to binding.radioButtonAbsent
    )

    lateinit var listMode: AttendanceListMode

    /**
     * Replaces any earlier confirm listener; the listener is called on every confirm tap.
     */
    override fun setOnResultListener(listener: (AttendanceMode?) -> Unit) {
        binding.confirm.setOnClickListener {
            val selectedMode = modeButtons.firstOrNull { it.second.isChecked }?.first
            // "Present" is reported as the list's own mode; null when nothing is checked
            val selectedResult = if (selectedMode == AttendanceMode.PRESENCE) when (listMode) {
                AttendanceListMode.REMOTE -> AttendanceMode.REMOTE
                AttendanceListMode.INTRAMURAL -> AttendanceMode.INTRAMURAL
                // A hybrid list with Present checked throws IllegalStateException inside the click
                // handler.
                AttendanceListMode.HYBRID -> error("Present cannot be checked on hybrid list")
            } else selectedMode
            listener(selectedResult)
        }
    }
}
