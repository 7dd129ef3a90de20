/*
 * On a click, opens the grades screen for one grade item, passing its id under EXAM_ID and using
 * the adapter's fragment manager.
 */
package app.dashboard

import android.view.View
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import grades.GradeItem
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment

class ExamGradesClickListener(val adapter: NewGradesAdapter, val item: GradeItem) : View.OnClickListener {

    override fun onClick(view: View?) {
        val gradesFragment = GradesFragment()
        gradesFragment.arguments = BundleUtils.bundleOf("EXAM_ID" to item.id)
        FragmentNavigator.addFragment(gradesFragment, adapter.fragmentManager)
    }

}
