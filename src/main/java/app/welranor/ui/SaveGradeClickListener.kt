/*
 * On click, disables the grade view's save button first, then passes its read state to
 * onGradeUpdated.
 */
package app.welranor.ui

import android.view.View

class SaveGradeClickListener(private val gradeView: EmployeeGradeView) : View.OnClickListener {

    override fun onClick(view: View) {
        gradeView.setSaving(true)
        gradeView.onGradeUpdated(gradeView.readStateFromViews())
    }
}
