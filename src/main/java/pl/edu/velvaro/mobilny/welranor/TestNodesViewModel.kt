/*
 * Builds the test tree model for the root node id passed in the arguments and caches it under that
 * id. downloadModel starts the course edition request, sent only for a non-empty id, and the node
 * request together. It then waits for both and attaches the course edition to the fetched node.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getTestsNode
import pl.edu.velvaro.mobilny.usosapi.getTestsRootNodes
import app.garlezo.TestTreeModel
import app.garlezo.TestTreeModelCache

class TestNodesViewModel(
    arguments: Bundle
) : GenericCollectionCachedViewModel<String, TestTreeModel, TestTreeModelCache>(
    arguments,
    TestTreeModelCache::class
) {
    /**
     * Throws if the argument is missing. An empty id passes here and skips the course edition
     * request.
     */
    val testRootNodeId: String = arguments.getString("TEST_ROOT_NODE_ID")!!

    override suspend fun downloadModel(): TestTreeModel {
        val nodeCourseDetails = if (testRootNodeId.isNotEmpty())
            async { getTestsRootNodes(listOf(testRootNodeId), listOf("course_edition"))[testRootNodeId]?.courseEdition }
        else
            null

        // Requests the node with its nested subnodes and the points and grade detail fields.
        val node = async { getTestsNode(testRootNodeId, listOf(
            "id",
            "name",
            "type",
            "description",
            "visible_for_students",
            "subnodes_deep",
            "task_node_details[points_min|points_max|points_precision|students_points]",
            "folder_node_details[points_min|points_max|points_precision|students_points]",
            "grade_node_details[students_grade]"
        )) }

        // The course edition comes from the root nodes request and is attached to the fetched tree.
        return if (nodeCourseDetails == null)
            // With no course edition request, the fetched node is wrapped unchanged.
            TestTreeModel(node.await())
        else
            node.await().copy(courseEdition = nodeCourseDetails.await())
                .let(::TestTreeModel)
    }

    /**
     * Both keys are the root id, so every current node under one root shares one cached tree.
     */
    override val cacheKey = testRootNodeId

    override val cacheKey2: String
        get() = testRootNodeId
}
