package ed

import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

/**
 * A grade node of a test tree with the student's grade, its grader, date and comment.
 */
data class TestGradesModel(
    val id: String?,
    val name: String,
    val grade: String?,
    val visible: Boolean,
    val teacherId: String,
    val graderName: String,
    val updateDate: String,
    val gradingComment: String,
    var nodeStats: List<TestNodeStats>?
) : TestListItem {
    override fun nodeId(): String? = id
}
