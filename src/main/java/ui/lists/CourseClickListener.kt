/*
 * Click listener that opens CourseFragment for one course through
 * FragmentNavigator.replaceFragment, passing the course id and term id as COURSE_ID and TERM_ID
 * arguments.
 */
package ui.lists

import android.view.View
import androidx.fragment.app.FragmentManager
import app.listitems.CourseListItem
import app.util2.FragmentNavigator
import app.utils.BundleUtils

class CourseClickListener(
  private val course: CourseListItem,
  private val fragmentManager: FragmentManager
) : View.OnClickListener {
  override fun onClick(v: View) {
    // Both ids must be non-blank; if either is empty or whitespace only, the click does nothing.
    if (!course.courseId.isBlank() && !course.termId.isBlank()) {
      FragmentNavigator.replaceFragment(
        pl.edu.velvaro.mobilny.course.CourseFragment().apply {
          arguments = BundleUtils.bundleOf(
            "COURSE_ID" to course.courseId,
            "TERM_ID" to course.termId
          )
        },
        fragmentManager
      )
    }
  }
}
