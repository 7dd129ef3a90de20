/*
 * Binds a student's test tree in a RecyclerView with three view kinds. A TestNodeDetails row
 * becomes a TestNodeInfoView header, a TestFolderModel row becomes a TestItemView, and every other
 * row becomes a PointsNodeView. A folder row shows its points against the maximum and, when
 * tapped, opens as a new GarleZoFragment built from a copy of the host's arguments. TestNodeData
 * and TestGradesModel rows share bindNode, which fills the row's texts and hides the parts that
 * are empty. The statistics loader passed to the constructor is handed to the header and to each
 * points row.
 */
package testitems

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.tests.points.ExpandToggleListener
import app.tests.points.PointsNodeView
import app.util2.FragmentNavigator
import ed.TestFolderModel
import ed.TestGradesModel
import ed.TestListItem
import ed.TestNodeData
import ed.TestNodeDetails
import java.math.BigDecimal
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.GarleZoFragment
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView
import ui.tests.TestItemView

/**
 * The rows of a student's test tree: the header (course, term, info lines and the points chart),
 * folders (tapping one opens it on a new screen of the same tree), and tasks and grades with the
 * student's result (tapping one shows its details and its points distribution).
 */
class TestTreeAdapter(
    private val items: List<TestListItem>,
    private val onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * Anything that is neither a header nor a folder maps to NODE, and onBindViewHolder binds only
     * TestNodeData and TestGradesModel rows there.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is TestNodeDetails -> HEADER
        is TestFolderModel -> FOLDER
        else -> NODE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            HEADER -> TestNodeInfoView(parent.context, null)
            FOLDER -> TestItemView(parent.context)
            else -> PointsNodeView(parent.context)
        }
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // nodeData is set for points rows and cleared for grade rows, so a recycled view never
        // keeps the previous row's data. Grade rows pass null limits, which hides the limits line.
        when (val item = items[position]) {
            is TestNodeDetails -> bindHeader(holder.itemView as TestNodeInfoView, item)
            is TestFolderModel -> bindFolder(holder.itemView as TestItemView, item)
            is TestNodeData -> bindNode(
                holder.itemView as PointsNodeView, item.name, item.value?.toPlainString(), item.visible,
                limits(holder.itemView, item.pointsMin, item.pointsMax), item.updateDate, item.graderName,
                item.gradingComment
            ).also { it.nodeData = item }
            is TestGradesModel -> bindNode(
                holder.itemView as PointsNodeView, item.name, item.grade, item.visible, null,
                item.updateDate, item.graderName, item.gradingComment
            ).also { it.nodeData = null }
        }
    }

    /**
     * updateChart runs last, after nodeStats and the statistics loader have been set on the view.
     */
    private fun bindHeader(view: TestNodeInfoView, item: TestNodeDetails) {
        view.title.text = item.title
        view.setCourseId(item.courseId).setTermId(item.termId).setInfoLines(item.info)
        view.nodeStats = item
        view.onStatisticsLoadRequested = onStatisticsLoadRequested
        TestNodeInfoView.updateChart(view)
    }

    private fun bindFolder(view: TestItemView, item: TestFolderModel) {
        view.binding.textViewCourseName.text = item.name
        // The text shows the value against the maximum. A folder without a value shows "—"; for
        // example, value null and max 10 give "—" and "10".
        view.binding.textViewDescription.text = view.context.getString(
            R.string.fragment_tests_folder_points,
            item.value?.toPlainString() ?: "—",
            item.pointsMax.toPlainString()
        )
        // A visible folder clears the second description line, and a hidden one shows the "not
        // visible" text there.
        view.setDescription2(if (item.visible) null else view.context.getString(R.string.fragment_tests_not_visible))
        view.setOnClickListener { openFolder(view, item) }
    }

    /**
     * Opens the folder on a new screen of the same tree: the current screen's arguments with the
     * folder as the current node.
     */
    private fun openFolder(view: View, item: TestFolderModel) {
        // FragmentManager.findFragment returns the GarleZoFragment that holds the view, and throws
        // if the view is not inside a fragment.
        val host = FragmentManager.findFragment<GarleZoFragment>(view)
        // The bundle is cloned so the current screen's arguments stay unchanged; a host without
        // arguments starts from an empty bundle.
        val arguments = (host.arguments?.clone() as? Bundle) ?: Bundle()
        // The new screen gets the old arguments without TEST_OPEN_NODE_ID, with this folder as
        // TEST_NODE_CURRENT and its name as TEST_NODE_TITLE.
        arguments.remove("TEST_OPEN_NODE_ID")
        arguments.putString("TEST_NODE_CURRENT", item.id)
        arguments.putString("TEST_NODE_TITLE", item.name)
        // The new screen is opened through the host's parent fragment manager, the same manager
        // that holds the current screen.
        FragmentNavigator.navigate(GarleZoFragment().also { it.arguments = arguments }, host.parentFragmentManager)
    }

    private fun bindNode(
        view: PointsNodeView, name: String, result: String?, visible: Boolean, limits: String?,
        date: String, grader: String, comment: String
    ): PointsNodeView {
        view.nodeName.text = name
        // A missing result shows "—".
        view.summaryPoints.text = result ?: "—"
        view.summaryNotVisibleIcon.visibility = if (visible) View.GONE else View.VISIBLE
        view.pointsLimits.text = limits
        view.pointsLimits.visibility = if (limits == null) View.GONE else View.VISIBLE
        // Keeps at most the first 16 characters; a shorter text is shown whole.
        view.modificationDate.text = date.take(16)
        // An empty date, grader or comment hides its wrapper, so a recycled row never shows an
        // empty label.
        view.modificationDateWrapper.visibility = if (date.isEmpty()) View.GONE else View.VISIBLE
        view.graderName.text = grader
        view.graderNameWrapper.visibility = if (grader.isEmpty()) View.GONE else View.VISIBLE
        view.comment.text = comment
        view.commentWrapper.visibility = if (comment.isEmpty()) View.GONE else View.VISIBLE
        view.onStatisticsLoadRequested = onStatisticsLoadRequested
        // Every bind starts with the row collapsed; ExpandToggleListener opens and closes the
        // extended info when the basic info is tapped.
        view.extendedInfoContainer.visibility = View.GONE
        view.basicInfoContainer.setOnClickListener(ExpandToggleListener(view))
        return view
    }

    /**
     * signum is used rather than equals, so a zero of any scale, such as 0.00, counts as zero. For
     * example, min 0 and max 5 give the max-only text with "5", while min 2 and max 5 give the
     * min–max text with "2" and "5".
     */
    private fun limits(view: View, min: BigDecimal, max: BigDecimal): String =
        if (min.signum() == 0) view.context.getString(R.string.fragment_tests_pts_max_limit, max.toPlainString())
        else view.context.getString(R.string.fragment_tests_pts_min_max_limit, min.toPlainString(), max.toPlainString())

    private companion object {
        const val HEADER = 0
        const val FOLDER = 1
        const val NODE = 2
    }
}
