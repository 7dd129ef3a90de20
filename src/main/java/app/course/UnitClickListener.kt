/*
 * Opens the unit screen for a course's faculty when a view is clicked, navigating through the
 * course fragment's parent fragment manager.
 */
package app.course

import android.view.View
import app.util2.FragmentNavigator
import course.CourseModel
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import app.utils.BundleUtils

class UnitClickListener(
    private val fragment: CourseFragment,
    private val clickedCourseUnit: CourseModel,
    private val onClick: Function1<*, *>
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A null facultyId becomes an empty string, so the single blank check below covers null,
        // empty and whitespace-only ids, and any of these makes the click do nothing.
        val extractedId = clickedCourseUnit.facultyId ?: ""

        if (!extractedId.isBlank()) {

            val unitFragment = UnitFragment().apply {
                arguments = BundleUtils.createBundle("UNIT_ID" to extractedId)
            }
            FragmentNavigator.navigateTo(unitFragment, fragment.parentFragmentManager)
        }
    }
}
