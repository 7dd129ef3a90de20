/*
 * Opens the course screen for the course and term stored as tags on the clicked row's layout,
 * passing both IDs as arguments, and always plays the ripple on the layout afterwards.
 */
package groups.meetings

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.util2.applyRipple
import app.util2.navigateTo
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.course.CourseFragment

class CourseClickListener(
    private val fragment: GroupFragment,
    private val layout: LinearLayout
): View.OnClickListener {
    override fun onClick(v: View) {
        val courseId = layout.getTag(R.id.course_id) as String?
        val termId = layout.getTag(R.id.term_id) as String?
        if (!courseId.isNullOrEmpty() && courseId != "" && !termId.isNullOrEmpty() && termId != "") {
            val courseFragmentTemp = CourseFragment()
            val b = Bundle()
            b.putString("COURSE_ID", courseId)
            b.putString("TERM_ID", termId)
            courseFragmentTemp.arguments = b
            navigateTo(courseFragmentTemp, fragment.parentFragmentManager)
        }
        layout.applyRipple(fragment.requireContext(), true)
    }
}
