/*
 * Shows one node of a lecturer's test tree in a RecyclerView with two view kinds. Rows that are a
 * TestNodeHeader get the node header, and every other row gets a TestNodeItemView. The header is
 * bound with the adapter's node type, a typed wrapper around loadStatistics, and
 * onVisibilityChange. A TestChildItem row shows its title and a visibility icon. Its container
 * click goes to TestFolderClickListener for folders and to NodeClickListener otherwise, and both
 * are given userId, or "" when userId is null.
 */
package testadapter

import adapters.ListContent
import adapters.TestNodeHeader
import adapters.bindHeader
import adapters.createNodeHeader
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.welranor.ui.NodeClickListener
import app.welranor.ui.TestFolderClickListener
import app.welranor.ui.TestNodeItemView
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

/**
 * A lecturer's test tree screen: the node's header first, then its children; a folder opens the
 * next level, a task or grade its grading (for userId's row alone when given).
 */
class TestNodesAdapter(
    private val items: Array<ListContent>,
    private val type: TestNodeType?,
    private val userId: String?,
    private val loadStatistics: (String, (Any?) -> Unit) -> Unit,
    private val onVisibilityChange: (String, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is TestNodeHeader) HEADER else CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // createNodeHeader is given the adapter's node type, so every header row of this adapter
        // is built for that same type.
        val view = if (viewType == HEADER) createNodeHeader(parent.context, type) else TestNodeItemView(parent.context, null)
        // Rows span the full width of the list and take the height of their content.
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return Holder(view)
    }

    /**
     * The unchecked cast sits in the statistics wrapper: loadStatistics delivers Any?, and the
     * header's callback expects a List<TestNodeStats>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is TestNodeHeader -> (holder.itemView as app.welranor.ui.BaseTestNodeView).bindHeader(
                item, type, { id, callback -> loadStatistics(id) { callback(it as List<TestNodeStats>) } },
                onVisibilityChange
            )
            is TestChildItem -> {
                val view = holder.itemView as TestNodeItemView
                view.folderName.text = item.title
                // A row with visible results shows the open-eye icon, and a hidden one shows the
                // crossed-out eye.
                view.resultsVisibility.setImageResource(
                    if (item.visible) R.drawable.ic_visibility_grey600_24dp else R.drawable.ic_visibility_off_grey600_24dp
                )
                // A new listener is set on every bind, so a recycled view never keeps the previous
                // row's item.
                view.folderContainer.setOnClickListener(
                    if (item.type == TestNodeType.FOLDER) TestFolderClickListener(view, item, userId ?: "")
                    else NodeClickListener(view, item, userId ?: "")
                )
            }
        }
    }

    private companion object {
        const val HEADER = 0
        const val CHILD = 1
    }
}
