/*
 * Shows a lecturer's grading list as a RecyclerView: each item's class picks one of five view
 * types, each type builds its own view, and binding hands the item and the matching callback to
 * that view. The node type given to the constructor applies to the whole list and decides which
 * header view is built. Student points are bound here field by field, so their editing state comes
 * from the item each time a recycled view is reused.
 */
package adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.welranor.ui.BaseTestNodeView
import app.welranor.ui.EditPointsView
import app.welranor.ui.EmployeeGradeView
import app.welranor.ui.NoOpTaskClickListener
import app.welranor.ui.PointsValidationClickListener
import app.welranor.ui.ToggleTaskGradeDetailsListener
import genericlist.GenericListNoItems
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import ui.tests.NoElementsView
import ui.tests.SpaceView

/**
 * A lecturer's grading screen of a task or grade node: the node's header, then a card per
 * student to set the points (task) or the grade (grade node); also the list's "nothing found" row
 * and spacing.
 */
class TestGradingAdapter(
    private val items: List<Any>,
    private val type: TestNodeType?,
    private val loadStatistics: (String, (List<TestNodeStats>) -> Unit) -> Unit,
    private val onGradeUpdated: (TestStudentGrade) -> Unit,
    private val onPointsUpdated: (TestStudentPoints) -> Unit,
    private val onVisibilityChange: (String, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * Any item that is not one of the four known classes is shown as spacing.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is TestNodeHeader -> HEADER
        is TestStudentGrade -> GRADE
        is TestStudentPoints -> POINTS
        is GenericListNoItems -> NO_ITEMS
        else -> SPACE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = when (viewType) {
            // The header's kind depends on the adapter's node type, not on the item.
            HEADER -> createNodeHeader(context, type)
            GRADE -> EmployeeGradeView(context)
            POINTS -> EditPointsView(context)
            NO_ITEMS -> NoElementsView(context)
            else -> SpaceView(context)
        }
        // Full width, with height set by the content, for every row type.
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Spacing rows match no branch, so they are left unbound.
        when (val item = items[position]) {
            is TestNodeHeader -> (holder.itemView as BaseTestNodeView).bindHeader(item, type, loadStatistics, onVisibilityChange)
            is TestStudentGrade -> (holder.itemView as EmployeeGradeView).bind(item).onGradeUpdated = onGradeUpdated
            is TestStudentPoints -> bindPoints(holder.itemView as EditPointsView, item)
            is GenericListNoItems -> (holder.itemView as NoElementsView).setTerm(item.text)
        }
    }

    /**
     * Shows one student's points and their editing state; points the server marks as not editable
     * get read-only boxes and no save.
     */
    private fun bindPoints(view: EditPointsView, state: TestStudentPoints) {
        val points = state.grade
        // A null isEditable counts as editable; only an explicit false locks the card.
        val editable = points.isEditable != false
        view.currentState = state
        view.onPointsUpdated = onPointsUpdated
        // Missing name parts are left out instead of showing "null".
        view.studentName.text = listOfNotNull(points.student?.firstName, points.student?.lastName).joinToString(" ")
        // Points with no value show a dash.
        view.summaryPoints.text = points.points?.toPlainString() ?: "—"
        view.automaticPoints.text = points.automaticPoints?.toPlainString()
        // The automatic points row is hidden when there are none.
        view.automaticPointsContainer.visibility = if (points.automaticPoints == null) View.GONE else View.VISIBLE
        val grader = points.grader?.let { listOfNotNull(it.firstName, it.lastName).joinToString(" ") }
        // Only the first 16 characters of lastChanged are shown; a missing value shows as empty.
        view.currentGradeInfo.setInfo(grader, points.lastChanged?.take(16) ?: "")
        // The typed points and comment come from the item's state, so unsaved edits survive
        // recycling.
        view.taskPoints.setComment(state.points, editable)
        view.comment.setComment(state.comment, editable)
        view.setButtonsEnabled(editable)
        view.saveButton.setOnClickListener(if (editable) PointsValidationClickListener(view) else NoOpTaskClickListener)
        view.gradeContainer.setOnClickListener(ToggleTaskGradeDetailsListener(view))
        // The expanded state is restored on each bind, because a recycled view may still show
        // another student's state.
        view.extendedContainer.visibility = if (state.expanded) View.VISIBLE else View.GONE
    }

    private companion object {
        const val HEADER = 0
        const val GRADE = 1
        const val POINTS = 2
        const val NO_ITEMS = 3
        const val SPACE = 4
    }
}
