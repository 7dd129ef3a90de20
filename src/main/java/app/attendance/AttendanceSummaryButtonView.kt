/*
 * Summary button view that inflates its layout as a child of this LinearLayout and hands click
 * listeners to that inflated root.
 */
package app.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.AttendanceSummaryButtonBinding

class AttendanceSummaryButtonView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr) {

    private val binding: AttendanceSummaryButtonBinding = run {
        val view = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.attendance_summary_button, this, false)
        addView(view)
        AttendanceSummaryButtonBinding.bind(view)
    }

    /**
     * The listener is set on the inflated child rather than on this outer layout, so the child
     * view handles the clicks.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.root.setOnClickListener(listener)
    }
}
