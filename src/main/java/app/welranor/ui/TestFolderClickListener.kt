/*
 * Opens a folder node. It builds a TestNodesFragment whose arguments carry the node's root id, its
 * own id, a localized folder title and the user id. It then navigates there with a back-stack
 * entry, so Back returns to the current list.
 */
package app.welranor.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import app.utils.BundleUtils
import app.util2.FragmentNavigator
import testadapter.TestChildItem

class TestFolderClickListener(
    private val hostView: TestNodeItemView,
    private val node: TestChildItem,
    private val userId: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        val startFragment = TestNodesFragment().apply {
            arguments = BundleUtils.bundleOf(
                "TEST_ROOT_NODE_ID" to node.rootId,
                "TEST_NODE_CURRENT" to node.id,
                "TEST_NODE_TITLE" to hostView.resources.getString(R.string.fragment_test_folder_title),
                "TEST_USER_ID" to userId
            )
        }
        FragmentNavigator.navigateTo(
            startFragment = startFragment,
            fragmentManager = (hostView.context as FragmentActivity).supportFragmentManager,
            allowBackstack = true
        )
    }

}
