/*
 * Marks the grade at a list position as seen. That grade and every remaining grade of the same
 * course are added to the seen list. Items matching it are removed from the shown list, and the
 * seen list is saved.
 */
package app.dashboard

import grades.GradeItemMatcher
import grades.GradesState
import store.ApiVersionStore

class MarkGradeSeenAction(private val position: Int) : (GradesState) -> Unit {

    override fun invoke(state: GradesState) {
        state.gradeItems?.let { list ->
            if (position < list.size) {
                val item = list.removeAt(position)
                state.seenGrades.add(item)

                val sameGradesList = list.filter { it.course == item.course }
                state.seenGrades.addAll(sameGradesList)

                list.removeAll(GradeItemMatcher(item))
                ApiVersionStore.save(ApiVersionStore.PreferenceKey.DASHBOARD_SEEN_GRADES, state.seenGrades)
            }
        }
    }

}
