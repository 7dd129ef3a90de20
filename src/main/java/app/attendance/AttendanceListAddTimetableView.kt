/*
 * Inflates the add-from-timetable layout into this ConstraintLayout and builds its view binding by
 * looking up each required child by ID. The lookups run in a fixed order inside a run block, and
 * the first lookup that finds nothing ends the block early with null. The init block then throws,
 * naming that view's resource. The finished binding is what setOnClickListener relies on to route
 * clicks to the inner button.
 */
package app.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.util.findDescendantView
import pl.edu.uj.mobilny.databinding.AttendanceListAddTimetableMeetingsBinding
import pl.edu.uj.mobilny.R

class AttendanceListAddTimetableView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding: AttendanceListAddTimetableMeetingsBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this with attachToRoot false still gives the root layout params from this
        // parent, and the root is returned itself so it can be added on the next line.
        val root: View = inflater.inflate(R.layout.attendance_list_add_timetable_meetings, this, false)
        addView(root)
        // Remembers which view was being looked up, so a missing one can be reported
        var missingId = R.id.addGroupMeetingsButton
        val found = run {
            // The nullable cast makes a missing view yield null and end the run block, while a
            // view of the wrong type would throw ClassCastException instead.
            val button = findDescendantView(root, R.id.addGroupMeetingsButton) as Button? ?: return@run null
            missingId = R.id.addGroupMeetingsMessage
            val message = findDescendantView(root, R.id.addGroupMeetingsMessage) as TextView? ?: return@run null
            missingId = R.id.guidelineEnd
            val guidelineEnd = findDescendantView(root, R.id.guidelineEnd) as Guideline? ?: return@run null
            missingId = R.id.guidelineStart
            val guidelineStart = findDescendantView(root, R.id.guidelineStart) as Guideline? ?: return@run null
            missingId = R.id.icon
            val icon = findDescendantView(root, R.id.icon) as ImageView? ?: return@run null
            AttendanceListAddTimetableMeetingsBinding(
                root as ConstraintLayout,
                button,
                message,
                guidelineEnd,
                guidelineStart,
                icon
            )
        }
        // For example, if only guidelineStart is absent, missingId was last set to guidelineStart
        // before that lookup, so the message names that resource.
        binding = found
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    /**
     * Only the button receives the listener, so taps elsewhere on this layout do not trigger it.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        binding.addGroupMeetingsButton.setOnClickListener(l)
    }
}
