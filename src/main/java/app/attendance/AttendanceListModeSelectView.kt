/*
 * Mode picker that inflates its radio buttons and confirm button into itself and, on confirm,
 * passes the checked list mode to one registered listener.
 */
package app.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.AttendanceModeSelector
import pl.edu.uj.mobilny.databinding.AttendanceListModeSelectBinding
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode

class AttendanceListModeSelectView @JvmOverloads constructor (
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr), AttendanceModeSelector<AttendanceListMode?> {

    private val binding = AttendanceListModeSelectBinding.inflate(
        ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)

    /**
     * Pairs each list mode with its radio button; HYBRID maps to radioButtonPresent.
     */
    private val radioButtons = listOf(
        AttendanceListMode.INTRAMURAL to binding.radioButtonIntramural,
        AttendanceListMode.REMOTE to binding.radioButtonRemote,
        AttendanceListMode.HYBRID to binding.radioButtonPresent
    )

    /**
     * Setting a new listener replaces the previous confirm handler, so only the latest one is
     * called.
     */
    override fun setOnResultListener(listener: (AttendanceListMode?) -> Unit) {
        binding.confirm.setOnClickListener {
            // find takes the first checked pair in list order; if none is checked, null is passed
            // on.
            val newMode = radioButtons.find { it.second.isChecked }?.first
            listener(newMode)
        }
    }
}
