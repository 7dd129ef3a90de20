/*
 * Opens a TestGradingFragment when a test node row is clicked. onClick picks a title string by
 * node type and packs the node id, resolved title and user id into the fragment's arguments. It
 * then hands the fragment to FragmentNavigator with the hosting activity's fragment manager.
 */
package app.welranor.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.welranor.TestGradingFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import app.utils.BundleUtils
import app.util2.FragmentNavigator
import testadapter.TestChildItem

class NodeClickListener(
    private val nodeView: TestNodeItemView,
    private val node: TestChildItem,
    private val userId: String
): View.OnClickListener {
    override fun onClick(v: View?) {
        // GRADE nodes get the grades title; every other type falls back to the task title.
        val title = when(node.type) {
            TestNodeType.GRADE -> R.string.fragment_employee_tests_grades_title
            else -> R.string.fragment_employee_tests_task_title
        }
        val frag = TestGradingFragment().apply {
            arguments = BundleUtils.bundleOf(
                "TEST_NODE_CURRENT" to node.id,
                "TEST_NODE_TITLE" to nodeView.resources.getString(title),
                "TEST_USER_ID" to userId
            )
        }
        // The cast requires the row to be hosted by a FragmentActivity, otherwise it throws
        // ClassCastException.
        FragmentNavigator.replaceFragment(frag, (nodeView.context as FragmentActivity).supportFragmentManager, true)
    }
}
