/*
 * Shows one attendance list as a card row. The constructor inflates the item layout and collects
 * its children into binding. Two delegated properties toggle the arrow and remove images, and
 * setData fills the date, weekday, time and mode texts from an AttendanceList. setData overwrites
 * all four texts, so the view can be bound again to another list.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.attendance.ArrowVisibilityProvider
import app.attendance.RemoveImageLambda
import pl.edu.uj.mobilny.databinding.AttendanceListAttendanceItemBinding
import lifecycle.LifecycleScopes
import app.util2.formatDate
import app.util2.toCalendar
import java.util.Calendar
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import app.util.findDescendantView

class AttendanceListAttendanceItemView @JvmOverloads constructor(
   context: Context,
   attrs: AttributeSet? = null,
   defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
   val binding: AttendanceListAttendanceItemBinding

   init {
      val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
         .inflate(R.layout.attendance_list_attendance_item, this, false).also { addView(it) }

      // Reports a required child view that the inflated layout lacks
      fun missingView(id: Int): Nothing =
         throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

      // Each lookup either yields a child of the expected type or stops construction with the
      // missing resource name, so binding never holds a null child.
      val attendanceMode = findDescendantView(view, R.id.attendanceMode) as TextView? ?: missingView(R.id.attendanceMode)
      val date = findDescendantView(view, R.id.date) as TextView? ?: missingView(R.id.date)
      val guideline1 = findDescendantView(view, R.id.guideline1) as Guideline? ?: missingView(R.id.guideline1)
      val guideline2 = findDescendantView(view, R.id.guideline2) as Guideline? ?: missingView(R.id.guideline2)
      val guideline3 = findDescendantView(view, R.id.guideline3) as Guideline? ?: missingView(R.id.guideline3)
      val guideline4 = findDescendantView(view, R.id.guideline4) as Guideline? ?: missingView(R.id.guideline4)
      val imageViewArrow = findDescendantView(view, R.id.imageViewArrow) as ImageView? ?: missingView(R.id.imageViewArrow)
      val imageViewRemove = findDescendantView(view, R.id.imageViewRemove) as ImageView? ?: missingView(R.id.imageViewRemove)
      val time = findDescendantView(view, R.id.time) as TextView? ?: missingView(R.id.time)
      val weekDay = findDescendantView(view, R.id.weekDay) as TextView? ?: missingView(R.id.weekDay)
      binding = AttendanceListAttendanceItemBinding(
         view as CardView, attendanceMode, date, guideline1, guideline2,
         guideline3, guideline4, imageViewArrow, imageViewRemove, time, weekDay
      )
   }

   /**
    * Both properties are delegated, so reads and writes go through the provider built around this
    * view; they have no backing field.
    */
   var isGotoArrowVisible by LifecycleScopes.visibilityDelegate(ArrowVisibilityProvider(this))
   var isRemoveButtonVisible by LifecycleScopes.visibilityDelegate(RemoveImageLambda(this))

   fun setData(attendanceList: AttendanceList) {
      val date = attendanceList.date
      // If the date cannot become a Calendar, calendar is null: the date and time texts are then
      // set to null and the weekday falls back to Sunday's index.
      val calendar = date.toCalendar()
      // Date, weekday and time all read the same calendar. For the weekday, Sunday (1) gives
      // (1+5)%7 = 6, Monday (2) gives 0 and Saturday (7) gives 5, so the array needs seven names
      // starting on Monday.
      binding.date.text = calendar?.time?.formatDate("dd.MM.yyyy")
      // Calendar numbers days from Sunday (1), the short day names start on Monday
      binding.weekDay.text = context.resources.getStringArray(R.array.days_of_week_short)
         .get(((calendar?.get(Calendar.DAY_OF_WEEK) ?: 1) + 5) % 7)
      binding.time.text = calendar?.time?.formatDate("HH:mm")
      // This when is used as an expression, so it has to cover every AttendanceListMode; a new
      // mode will not compile until it is handled here.
      binding.attendanceMode.text = context.getString(when (attendanceList.mode) {
         AttendanceListMode.INTRAMURAL -> R.string.attendance_list_mode_intramural
         AttendanceListMode.HYBRID -> R.string.attendance_list_mode_hybrid
         AttendanceListMode.REMOTE -> R.string.attendance_list_mode_remote
      })
   }
}
