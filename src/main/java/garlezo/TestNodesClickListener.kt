/*
 * On each click, creates a TestNodesFragment for the given user and course test and opens it
 * through FragmentNavigator with the supplied FragmentManager.
 */
package garlezo

import android.view.View
import androidx.fragment.app.FragmentManager
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class TestNodesClickListener(private val courseTest: CourseTest, private val userId: String, private val fragmentManager: FragmentManager) : View.OnClickListener {
    override fun onClick(view: View?) {
        val subfragment = TestNodesFragment()
        // The root's nodeId fills both TEST_ROOT_NODE_ID and TEST_NODE_CURRENT, so the two start
        // equal; when root is null, both arguments are null.
        subfragment.arguments = BundleUtils.bundleOf(
            "TEST_ROOT_NODE_ID" to courseTest.root?.nodeId,
            "TEST_NODE_CURRENT" to courseTest.root?.nodeId,
            "TEST_USER_ID" to userId
        )
        FragmentNavigator.openFragment(subfragment, fragmentManager, true)
    }
}
