/*
 * Header card above a group's attendance lists. The constructor inflates attendance_list_header
 * and collects its children into binding. bindCourse writes the course name and a description
 * line, the two visibility properties act through delegates, and setOnClickListener routes one
 * listener to both buttons.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attendance.AddMeetingButtonPropertyProvider
import app.attendance.EditButtonLambda
import pl.edu.uj.mobilny.databinding.AttendanceListHeaderBinding
import lifecycle.LifecycleScopes
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import strings.StringUtils
import app.util.findDescendantView

class AttendanceListHeaderView @JvmOverloads constructor(
   context: Context,
   attrs: AttributeSet? = null,
   defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
   val binding: AttendanceListHeaderBinding

   init {
      val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
         .inflate(R.layout.attendance_list_header, this, false).also { addView(it) }

      // Reports a required child view that the inflated layout lacks
      fun missingView(id: Int): Nothing =
         throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

      // A lookup that finds nothing throws with the resource name, so construction fails before
      // binding is assigned.
      val addMeetingButton = findDescendantView(view, R.id.addMeetingButton) as Button? ?: missingView(R.id.addMeetingButton)
      val courseCard = findDescendantView(view, R.id.courseCard) as CardView? ?: missingView(R.id.courseCard)
      val editButton = findDescendantView(view, R.id.editButton) as Button? ?: missingView(R.id.editButton)
      val textViewCourseDescription = findDescendantView(view, R.id.textViewCourseDescription) as TextView?
         ?: missingView(R.id.textViewCourseDescription)
      val textViewCourseName = findDescendantView(view, R.id.textViewCourseName) as TextView?
         ?: missingView(R.id.textViewCourseName)
      binding = AttendanceListHeaderBinding(
         view as ConstraintLayout, addMeetingButton, courseCard, editButton,
         textViewCourseDescription, textViewCourseName
      )
   }

   var isAddButtonVisible by LifecycleScopes.visibilityDelegate(AddMeetingButtonPropertyProvider(this))
   var isEditButtonVisible by LifecycleScopes.visibilityDelegate(EditButtonLambda(this))

   /**
    * The texts are written before the id check at the end, so a course without an id still updates
    * the view and then throws NullPointerException.
    */
   fun bindCourse(course: CourseUnit, groupNumber: String) {
      binding.textViewCourseName.text = StringUtils.cleanText(course.courseName)
      // joinToString separates the parts with ", ", and a null courseId or termId becomes an empty
      // part; for example, courseId A, no term and group 2 give "A, , " followed by the group
      // text.
      binding.textViewCourseDescription.text = listOf(
         course.courseId ?: "", course.termId ?: "",
         context.getString(R.string.fragment_groups_list_group_text, groupNumber)
      ).joinToString()
      // The course unit must carry its id
      course.id!!
   }

   /**
    * The header itself gets no listener. Both buttons share the given one, which can tell them
    * apart only by the clicked view, and passing null clears both.
    */
   override fun setOnClickListener(listener: OnClickListener?) {
      binding.addMeetingButton.setOnClickListener(listener)
      binding.editButton.setOnClickListener(listener)
   }
}
