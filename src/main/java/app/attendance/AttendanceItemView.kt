/*
 * Attendance row view that inflates its layout as a child and sends both click listeners and the
 * edit toggle to the dotsMore view.
 */
package app.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.AttendanceItemBinding

class AttendanceItemView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    val binding = run {
        val view = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.attendance_item, this, false)
        // Added by hand because the layout was inflated with attachToRoot false.
        addView(view)
        AttendanceItemBinding.bind(view)
    }

    private val editActiveProperty = binding.dotsMore::isVisible

    /**
     * Listeners attach to dotsMore, not the row, so only that view responds.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.dotsMore.setOnClickListener(listener)
    }

    /**
     * Shows dotsMore when true and hides it otherwise.
     */
    fun setEditActive(editActive: Boolean) {
        editActiveProperty.set(editActive)
    }
}
