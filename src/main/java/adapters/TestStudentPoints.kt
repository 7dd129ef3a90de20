package adapters

import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode

/**
 * One student's points on a task, and its editing state: the typed points (with a decimal point)
 * and comment, and whether the card is expanded or being edited.
 */
data class TestStudentPoints(
    val nodeId: String,
    val taskNode: TestTreeNode,
    val grade: TestTreeNode.StudentPoints
) : ListContent {
    var isEditing = false
    var expanded = false
    var points: String? = grade.points?.toPlainString() ?: ""
    var comment: String = grade.comment ?: ""
}
