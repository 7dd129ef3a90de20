/*
 * Builds one student's attendance-summary card. It inflates the summary layout, adds it to this
 * LinearLayout and binds each required child view into an AttendanceSummaryItemBinding. It then
 * groups the two text views that show each attendance mode's count, with null standing for an
 * unknown mode; the adapter fills them by iterating valueViewsByMode. Tapping the overlay hands
 * control to SummaryExpandToggleListener, which reads the binding to expand or collapse the
 * details group. Both properties are assigned once in init, before any caller can use them.
 */
package app.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util.findDescendantView
import bindings.AttendanceSummaryItemBinding
import pl.edu.uj.mobilny.databinding.AttendanceSummaryItemBinding
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class AttendanceSummaryItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  val binding: AttendanceSummaryItemBinding
  val valueViewsByMode: Map<AttendanceMode?, List<TextView>>

  init {
    // Setting up the inflater
    val inflater =
      context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        as LayoutInflater
    // attachToRoot is false, so the call returns the layout root itself, which is then added
    // explicitly.
    val rootView = inflater.inflate(
      R.layout.attendance_summary_item, this, false)
    addView(rootView)

    // Looks up a child of the inflated layout, failing with its resource name when it is missing
    fun <T : View> findRequiredView(id: Int): T {
      // An id absent from the layout throws during construction, naming the resource, so a layout
      // that drops a bound view fails at once.
      val view: View = rootView.findDescendantView(id)
        ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
      // The cast to T is not checked here, so a view of the wrong type fails only where the result
      // is used as a concrete type.
      @Suppress("UNCHECKED_CAST")
      return view as T
    }

    // Binding the views
    binding = rootView.run {
      // The root is cast to CardView, so the layout's top element must be a CardView or
      // construction throws ClassCastException.
      AttendanceSummaryItemBinding(
        rootContainer = rootView as CardView,
        absentCount = findRequiredView(R.id.absentCount),
        barrier = findRequiredView(R.id.barrier),
        btnExpand = findRequiredView(R.id.btnExpand),
        clickableOverlay = findRequiredView(R.id.clickableOverlay),
        descriptionAbsence = findRequiredView(R.id.descriptionAbsence),
        descriptionIntramural = findRequiredView(R.id.descriptionIntramural),
        descriptionJustified = findRequiredView(R.id.descriptionJustified),
        descriptionRemote = findRequiredView(R.id.descriptionRemote),
        descriptionUnknown = findRequiredView(R.id.descriptionUnknown),
        groupDetails = findRequiredView(R.id.groupDetails),
        guideline = findRequiredView(R.id.guideline),
        intramuralCount = findRequiredView(R.id.intramuralCount),
        justifiedCount = findRequiredView(R.id.justifiedCount),
        name = findRequiredView(R.id.name),
        remoteCount = findRequiredView(R.id.remoteCount),
        separator = findRequiredView(R.id.separator),
        unknownCount = findRequiredView(R.id.unknownCount),
        valueAbsence = findRequiredView(R.id.valueAbsence),
        valueIntramural = findRequiredView(R.id.valueIntramural),
        valueJustified = findRequiredView(R.id.valueJustified),
        valueRemote = findRequiredView(R.id.valueRemote),
        valueUnknown = findRequiredView(R.id.valueUnknown)
      )
    }

    // The null key holds the counts whose mode is unknown. Each key is looked up in the student's
    // summary, and a missing key shows 0.
    valueViewsByMode = mapOf(
      AttendanceMode.INTRAMURAL to listOf(binding.intramuralCount, binding.valueIntramural),
      AttendanceMode.REMOTE to listOf(binding.remoteCount, binding.valueRemote),
      AttendanceMode.JUSTIFIED_ABSENCE to listOf(binding.justifiedCount, binding.valueJustified),
      AttendanceMode.ABSENCE to listOf(binding.absentCount, binding.valueAbsence),
      null to listOf(binding.unknownCount, binding.valueUnknown)
    )

    with (binding) {
      // The listener gets this view rather than the binding and reaches the binding through it at
      // click time.
      clickableOverlay.setOnClickListener(SummaryExpandToggleListener(this@AttendanceSummaryItemView))
    }
  }
}
