/*
 * Inflates an attendance-list edit form into this layout and reports the user's choice through one
 * result callback. Confirm sends whichever mode radio button is checked; delete sends a result
 * flagged deleteRequested with no mode. Both button handlers are installed only by
 * setOnResultListener, and a later call replaces them.
 */
package app.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.AttendanceModeSelector
import pl.edu.uj.mobilny.databinding.AttendanceListEditDialogBinding
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode

class AttendanceListEditDialogView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), AttendanceModeSelector<AttendanceListEditDialogView.EditResult> {
  val binding: AttendanceListEditDialogBinding = context.run {
    val inflater = getSystemService(
      Context.LAYOUT_INFLATER_SERVICE)
      as LayoutInflater
    // The inflated layout is attached to this view, so the bound views live inside this
    // ConstraintLayout.
    AttendanceListEditDialogBinding.inflate(inflater, this@AttendanceListEditDialogView, true)
  }

  val modeRadioButtons = listOf(
    AttendanceListMode.INTRAMURAL to binding.radioIntramural,
    AttendanceListMode.REMOTE to binding.radioRemote,
    AttendanceListMode.HYBRID to binding.radioHybrid
  )

  init {
    // The delete button is shown whatever the layout's default visibility is.
    binding.delete.visibility = View.VISIBLE
  }

  override fun setOnResultListener(listener: (EditResult) -> Unit) {
    binding.apply {
      confirm.setOnClickListener {
        // If no button is checked, mode is null. If several are checked, the first in
        // modeRadioButtons order wins.
        val selectedMode = modeRadioButtons.firstOrNull { it.second.isChecked }?.first
        listener(EditResult(selectedMode))
      }
      delete.setOnClickListener {
        listener(EditResult(deleteRequested = true))
      }
    }
  }

  /**
   * Both fields have defaults, so confirm yields a mode-only result and delete yields
   * deleteRequested true with a null mode.
   */
  data class EditResult(val mode: AttendanceListMode? = null, val deleteRequested: Boolean = false)
}
