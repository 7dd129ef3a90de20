/*
 * Shows one node of a test tree as a scrolling list. The view model supplies a TestTreeModel, and
 * bindData finds the node named by the current-node argument, which defaults to the root id. It
 * builds list items according to whether that node is a root, a folder or another type, and hands
 * them to TestTreeAdapter. When an open-node id is passed, a bind either pushes a new instance of
 * this fragment one level deeper or scrolls to the matching item. It then removes that argument,
 * so this happens only once per instance.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import pl.edu.uj.mobilny.databinding.FragmentCourseTestsBinding

import app.util.buildGradeNode
import app.util.totalMaxPoints
import app.util.totalPoints

import models.TimestampedModel

import app.util2.FragmentNavigator

import pl.edu.uj.mobilny.R

import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

import ed.TestFolderModel
import ed.TestNodeDetails
import testitems.TestTreeAdapter

import course.tests.LoadNodeStatisticsReference
import app.garlezo.TestTreeModel

import strings.StringUtils

class GarleZoFragment : UsosFragment<TestTreeViewModel, TestTreeModel>(TestTreeViewModel::class) {
	private var shouldOpenNode = false
	private lateinit var testRootNodeId: String
	private lateinit var currentTestNodeId: String

	private lateinit var binding: FragmentCourseTestsBinding

	override val navigationItemId: Int = R.id.nav_none
	override val titleResId: Int = R.string.fragment_test_title

	/**
	 * Refresh on resume stays on only until bindData handles the pending open-node request and
	 * clears shouldOpenNode.
	 */
	override val isRefreshOnResume get() = shouldOpenNode

	override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentCourseTestsBinding.inflate(inflater, container, false)

		arguments?.getString("TEST_NODE_TITLE")?.let { setTitle(it) }
		// The root id argument is required, and a missing value throws here.
		testRootNodeId = arguments?.getString("TEST_ROOT_NODE_ID")!!
		currentTestNodeId = arguments?.getString("TEST_NODE_CURRENT") ?: testRootNodeId
		binding.testsList.layoutManager = LinearLayoutManager(inflater.context)
		// An open request is pending only when TEST_NODE_CURRENT is absent, so instances pushed by
		// bindData, which set it, start with this false; with no arguments it is false too.
		shouldOpenNode = arguments?.run {
			!containsKey("TEST_NODE_CURRENT") && containsKey("TEST_OPEN_NODE_ID")
		} ?: false

		return binding.root
	}

	override fun bindData(model: TestTreeModel) {
		val currentNode = model.tree.findNodeById(currentTestNodeId)

		val context = requireContext()
		// An id that is not in the tree gives null here and so an empty list.
		val listItems = currentNode?.let { node ->
			when(node.type) {
				TestNodeType.ROOT -> {
					val rootNodeListItem = node.run {
						// The root header's totals are summed over the grade items built from its
						// subnodes.
						val folderNodeDetails = subnodesDeep?.mapNotNull { buildGradeNode(it, id) } ?: emptyList()
						val infoSlots = listOf(
							"" to StringUtils.localized(name).takeIf { it.isNotBlank() },
							"" to StringUtils.localized(description).takeIf { it.isNotBlank() }
						)
						val details = TestNodeDetails(
							id,
							StringUtils.localized(courseEdition?.courseName),
							courseEdition?.courseId,
							courseEdition?.termId,
							infoSlots,
							with(folderNodeDetails) { totalPoints(folderNodeDetails) },
							with(folderNodeDetails) { totalMaxPoints(folderNodeDetails) },
							isVisibleForStudents ?: false,
							stats
						)
						// The header is kept only if the localized name or description is
						// non-blank; otherwise the list holds just the subnode items.
						if (infoSlots.any { it.second != null }) details else null
					}
					listOfNotNull(rootNodeListItem) + (node.subnodesDeep ?: emptyList()).mapNotNull { buildGradeNode(it, node.id) }
				}
				TestNodeType.FOLDER -> {
					val folderNodeDetails = node.subnodesDeep?.mapNotNull { buildGradeNode(it, node.id) } ?: emptyList()
					val folderNodeListItem = node.run {
						// the folder's own item supplies its points and limits
						val folderNodeAsReport = buildGradeNode(this, id) as? TestFolderModel
						// Each slot pairs a label with a value, and the two limit slots always
						// have opposite values: a pointsMin of zero or absent (signum 0) gives ""
						// to the max-only slot and null to the min–max slot, while pointsMin 2
						// does the reverse. The result value exists only for a TestFolderModel
						// that is visible to students.
						val infoSlots = listOf(
							context.getString(R.string.fragment_tests_result) to
									((folderNodeAsReport)?.takeIf { isVisibleForStudents == true }?.value?.toString()?.let { context.getString(R.string.fragment_tests_result_pts, it) } as String?),
							context.getString(R.string.fragment_tests_pts_max_limit, (folderNodeAsReport?.pointsMax ?: 0f).toString()) to
									(if((folderNodeAsReport?.pointsMin?.signum() ?: 0) == 0) "" else null),
							context.getString(R.string.fragment_tests_pts_min_max_limit,
								(folderNodeAsReport?.pointsMin ?: 0f).toString(),
								(folderNodeAsReport?.pointsMax ?: 0f).toString()
							) to
									if((folderNodeAsReport?.pointsMin?.signum() ?: 0) == 0) null else ""
						)
						TestNodeDetails(
							id,
							StringUtils.localizedOr(name, context.getString(R.string.fragment_test_folder_title)),
							null,
							null,
							infoSlots,
							with(folderNodeDetails) { totalPoints(folderNodeDetails) },
							with(folderNodeDetails) { totalMaxPoints(folderNodeDetails) },
							isVisibleForStudents ?: false,
							stats
						)
					}
					// Unlike the root header, the folder header is always included, ahead of its
					// subnodes.
					listOf(folderNodeListItem) + folderNodeDetails
				}
				else -> { listOfNotNull(buildGradeNode(node, node.id)) }
			}
		} ?: listOf()
		// Each bind builds a fresh adapter from the rebuilt items.
		binding.testsList.adapter = TestTreeAdapter(listItems, LoadNodeStatisticsReference(this))

		arguments?.getString("TEST_OPEN_NODE_ID")?.let { openNodeId ->
			if(currentNode != null && openNodeId != currentNode.id) {
				val nodeToOpen = currentNode.findNodeInFolders(openNodeId)
				// findNodeInFolders returns the direct child that leads to the target, so a deep
				// target is reached one folder per pushed fragment. Each pushed fragment copies
				// the arguments before TEST_OPEN_NODE_ID is removed below, and so it repeats this
				// step.
				if(nodeToOpen?.type == TestNodeType.FOLDER || nodeToOpen?.type == TestNodeType.ROOT) {
					FragmentNavigator.navigate(
						GarleZoFragment().also {
							it.arguments = (arguments?.clone() as? Bundle) ?: Bundle()
							it.arguments?.putString("TEST_NODE_CURRENT", nodeToOpen.id)
						},
						parentFragmentManager,
						true
					)
				} else {
					// A node of any other type is not opened, only scrolled to, and only when it
					// appears among the list items.
					nodeToOpen?.let{ nodeToOpenLet ->
						listItems.indexOfFirst { nodeToOpenLet.id == it.nodeId() }
							.takeIf { it >= 0 }
							?.let { binding.testsList.scrollToPosition(it) }
					}
				}
				// Dropping the id stops a later bind of this instance from opening the node again.
				arguments?.remove("TEST_OPEN_NODE_ID")
				shouldOpenNode = false
			}
		}
	}

	// Returns the direct subnode that contains the node with the given id (or the node itself if it matches)
	private fun TestTreeNode.findNodeInFolders(id: String): TestTreeNode? {
		if (this.id == id) return this
		// Nodes other than folders and the root are not searched below.
		if (type != TestNodeType.FOLDER && type != TestNodeType.ROOT) return null
		this.subnodesDeep?.forEach {
			// The child is returned rather than the match, so for a target two levels down under
			// folder A the result is A.
			if (it.findNodeInFolders(id) != null) return it
		}
		return null
	}

	/**
	 * Depth-first over subnodesDeep; the lazy sequence stops at the first match, and a
	 * non-matching node with no subnodes gives null.
	 */
	private fun TestTreeNode.findNodeById(id: String): TestTreeNode? =
		takeIf { it.id == id }
			?: subnodesDeep.orEmpty().asSequence().mapNotNull { it.findNodeById(id) }.firstOrNull()
}
