package adapters

import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode
import pl.edu.velvaro.mobilny.entities.examrep.GradeType

/**
 * One student's grade on a grade node, and its editing state: the chosen symbol of the node's
 * grade type, the public and private comments, and whether the card is expanded or being edited.
 */
data class TestStudentGrade(
    val nodeId: String,
    val node: TestTreeNode,
    val grade: TestTreeNode.StudentGrade,
    val gradeType: GradeType
) : ListContent {
    var isEditing = false
    var expanded = false
    var gradeSymbol: String? = grade.gradeValue?.symbol
    var comment: String = grade.comment ?: ""
    var privateComment: String = grade.privateComment ?: ""
}
