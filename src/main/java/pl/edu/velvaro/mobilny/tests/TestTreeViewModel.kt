/*
 * Downloads the test tree under the root id argument and wraps it in a TestTreeModel, cached under
 * that id. When the id is non-empty, a separate request fetches the root's course edition, which
 * is copied onto the downloaded node.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle

import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.usosapi.getTestsNode
import pl.edu.velvaro.mobilny.usosapi.getTestsRootNodes

import app.garlezo.TestTreeModel
import app.garlezo.TestTreeModelCache

class TestTreeViewModel(arguments: Bundle) :
	GenericCollectionCachedViewModel<String, TestTreeModel, TestTreeModelCache>(arguments, TestTreeModelCache::class) {
	/**
	 * The root id argument is required, and a missing value throws when the view model is built.
	 */
	val rootNodeId: String = arguments.getString("TEST_ROOT_NODE_ID")!!

	override val cacheKey2: String
		get() = rootNodeId

	override suspend fun downloadModel(): TestTreeModel {
		val courseEdition: CourseEdition? = when {
			rootNodeId.isNotEmpty() -> {
				// This request asks only for the course edition; an id missing from the returned
				// map leaves the edition null.
				val rootNodesList = getTestsRootNodes(listOf(rootNodeId), listOf("course_edition"))
				rootNodesList[rootNodeId]?.courseEdition
			}
			else -> null
		}

		val propsTests = listOf(
			"id", "name", "type", "description", "visible_for_students", "subnodes_deep",
			"task_node_details[points_min|points_max|points_precision|students_points]",
			"folder_node_details[points_min|points_max|points_precision|students_points]",
			"grade_node_details[students_grade]"
		)
		var nodes = getTestsNode(rootNodeId, propsTests)
		// The edition replaces the node's own only when one was found; otherwise the node is kept
		// as downloaded.
		nodes = courseEdition?.let { nodes.copy(courseEdition = it) } ?: nodes

		return TestTreeModel(nodes)
	}
}
