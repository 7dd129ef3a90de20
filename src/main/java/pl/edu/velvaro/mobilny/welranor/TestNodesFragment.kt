/*
 * Shows one node of a test tree as a list: a header with the node's title, points lines and
 * totals, then one row for each entry in the node's subnodesDeep. createMainView reads the root
 * id, current node id, optional user id and title from the fragment arguments. bindData later
 * receives the whole tree, finds the current node, sums its points over its subtree and hands the
 * header and child rows to a TestNodesAdapter. bindData reads lateinit ids that createMainView
 * sets, so it must run after createMainView.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import strings.StringUtils
import java.math.BigDecimal
import pl.edu.uj.mobilny.databinding.FragmentCourseTestsBinding
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import app.garlezo.LoadNodeStatisticsReference
import app.garlezo.NodeSelectHandler
import app.garlezo.PointsMaxExtractor
import app.garlezo.PointsMinExtractor
import app.garlezo.TestTreeModel
import testadapter.TestChildItem
import adapters.TestNodeHeader
import testadapter.TestNodesAdapter
import adapters.ListContent

class TestNodesFragment : UsosFragment<TestNodesViewModel, TestTreeModel>(
    TestNodesViewModel::class
) {
    companion object {
        const val ROOT_INDEX = 0
    }

    override val titleResId = R.string.fragment_test_title
    private val menuId = R.id.nav_none

    lateinit var binding: FragmentCourseTestsBinding

    /**
     * Empty when the argument is absent; every child row carries this same root id.
     */
    private lateinit var testRootNodeId: String
    /**
     * Falls back to the root id when no current node is given, so the root itself is shown.
     */
    private lateinit var currentTestNodeId: String
    /**
     * A blank user id is stored as null, so the adapter gets either a non-blank id or null.
     */
    private var testUserId: String? = null

    /**
     * Depth-first search that returns null when nothing matches. mapNotNull searches every child
     * subtree before firstOrNull runs, so the whole tree is walked even after a match, and the
     * earliest child in order wins.
     */
    fun findNodeById(node: TestTreeNode, testNodeId: String): TestTreeNode? {
        return if (node.id == testNodeId)
            node
        else
            node.subnodesDeep
                ?.mapNotNull { findNodeById(it, testNodeId) }
                ?.firstOrNull()
    }

    // Sums the extracted value over the node and all of its descendants.
    fun sumDeep(node: TestTreeNode?, valueExtractor: (TestTreeNode?) -> BigDecimal): BigDecimal {
        // The extractor is also called with a null node, so a missing node sums to whatever the
        // extractor returns for null.
        val current = valueExtractor(node)
        val children = (node?.subnodesDeep ?: emptyList())
        val childrenSum = children.fold(BigDecimal(0)) { sum, next ->
            sum.add(sumDeep(next, valueExtractor))
        }

        // For example, own 2 plus leaf children 3 and 5 gives 2 + 3 + 5 = 10.
        return current.add(childrenSum)
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCourseTestsBinding.inflate(inflater, container, false)
        testRootNodeId = arguments?.getString("TEST_ROOT_NODE_ID") ?: ""
        currentTestNodeId = (arguments?.getString("TEST_NODE_CURRENT") ?: testRootNodeId)
        testUserId = arguments?.getString("TEST_USER_ID")?.takeIf { it.isNotBlank() }
        val testRootName = arguments?.getString("TEST_NODE_TITLE")
        // Without a title argument the fragment keeps the title from titleResId.
        if (testRootName != null)
            setTitle(testRootName)

        binding.testsList.layoutManager = LinearLayoutManager(inflater.context)
        return binding.root
    }

    override fun bindData(model: TestTreeModel) {
        val tree = model.tree
        // If the id is not in the tree, node is null: the header gets default values and the list
        // holds only the header.
        val node = findNodeById(tree, currentTestNodeId)
        
        // Folders are titled with their course name; other types, and a null node, use the node
        // name.
        val title = when (node?.type) {
            TestNodeType.FOLDER -> StringUtils.orDefault(node?.courseEdition?.courseName)
            else -> StringUtils.orDefault(node?.name)
        }
        val minPoints = sumDeep(node, PointsMinExtractor)
        val maxPoints = sumDeep(node, PointsMaxExtractor)

        // Exactly one points line carries an empty second value: max only when the minimum is
        // zero, min and max otherwise. compareTo ignores the scale, so a minimum of 0.00 counts as
        // zero.
        val ownStats = if (node?.type == TestNodeType.FOLDER)
            // For folders, a blank name or description becomes a null first value paired with an
            // empty string, ahead of the points lines.
            listOf(
                StringUtils.orDefault(node?.name).let { nodeName ->
                    if (nodeName.isNotBlank())
                        nodeName to ""
                    else
                        null to ""
                },
                StringUtils.orDefault(node?.description).let { description ->
                    if (!description.isNullOrBlank())
                        description to ""
                    else
                        null to ""
                },
                requireContext().getString(R.string.fragment_tests_pts_max_limit, maxPoints.toString()) to
                        if (minPoints.compareTo(BigDecimal(0)) == 0)
                            ""
                        else
                            null,
                requireContext().getString(R.string.fragment_tests_pts_min_max_limit, minPoints.toString(), maxPoints.toString()) to
                        if (minPoints.compareTo(BigDecimal(0)) != 0)
                            ""
                        else
                            null
            )
        else
            listOf(
                requireContext().getString(R.string.fragment_tests_pts_max_limit, maxPoints.toString()) to
                        if (minPoints.compareTo(BigDecimal(0)) == 0)
                            ""
                        else
                            null,
                requireContext().getString(R.string.fragment_tests_pts_min_max_limit, minPoints.toString(), maxPoints.toString()) to
                        if (minPoints.compareTo(BigDecimal(0)) != 0)
                            ""
                        else
                            null
            )

        // The header gets the formatted lines plus the raw totals; missing visibility counts as
        // not visible.
        val details = TestNodeHeader(
            node?.id,
            title,
            node?.courseEdition?.courseId,
            node?.courseEdition?.termId,
            ownStats,
            maxPoints,
            minPoints,
            node?.isVisibleForStudents ?: false,
            node?.stats
        )

        // child.type!! throws if any child has no type.
        val children = node?.subnodesDeep.orEmpty().map { child ->
            TestChildItem(
                child.id,
                testRootNodeId,
                StringUtils.orDefault(child.name),
                child.isVisibleForStudents ?: false,
                child.type!!
            )
        }

        // The header is always the first item and the children follow in tree order.
        val contents = listOf<ListContent>(details) + children
        val adapter = TestNodesAdapter(
            contents.toTypedArray(),
            node?.type,
            testUserId,
            LoadNodeStatisticsReference(this),
            NodeSelectHandler(this, node)
        )
        binding.testsList.adapter = adapter
    }

    /**
     * The navigation item is always nav_none.
     */
    override val navigationItemId get() = menuId
}
