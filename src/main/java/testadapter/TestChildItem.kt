package testadapter

import adapters.ListContent
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

/**
 * A child node on a lecturer's test screen: a folder opens the next level of the tree, a task or
 * grade opens the students' grading.
 */
data class TestChildItem(
    val id: String?,
    val rootId: String,
    val title: String,
    val visible: Boolean,
    val type: TestNodeType
) : ListContent
