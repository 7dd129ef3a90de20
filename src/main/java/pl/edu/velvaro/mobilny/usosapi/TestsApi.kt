package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.entities.crstests.UserTests

/**
 * The course tests the signed-in student takes part in: terms, and tests per term.
 */
suspend fun getStudentTestsList(): UserTests =
    apiGet("services/crstests/participant")

/**
 * The course tests the signed-in lecturer conducts.
 */
suspend fun getExaminerTestsList(): List<CourseTest> =
    apiGet("services/crstests/examiner")

/**
 * The course tests of the signed-in lecturer that the student userId takes part in.
 */
suspend fun getExamineeTestsList(userId: String): List<CourseTest> =
    apiGet("services/crstests/examinee", mapOf("user_id" to userId))

/**
 * Root nodes by id, with fields (e.g. course_edition).
 */
suspend fun getTestsRootNodes(ids: List<String>, fields: List<String>): Map<String, TestTreeNode> =
    apiGet("services/crstests/nodes", mapOf("ids" to ids.joinToString("|"), "fields" to fieldsParam(fields)))

/**
 * A node of a test tree with fields, e.g. subnodes_deep and task_node_details[points_max].
 */
suspend fun getTestsNode(nodeId: String, fields: List<String>): TestTreeNode =
    apiGet("services/crstests/node", mapOf("node_id" to nodeId, "fields" to fieldsParam(fields)))

/**
 * How many students have each value (points or grade symbol) of a node.
 */
suspend fun getTestsNodeStats(nodeId: String): List<TestNodeStats> =
    apiGet("services/crstests/node_stats", mapOf("node_id" to nodeId))

/**
 * Sets a student's points (and comment) on a task; lastChanged is the stamp the points were read
 * with, and the server refuses the change when they were modified since.
 */
suspend fun setTestStudentPoints(nodeId: String, studentId: String, comment: String?, points: String, lastChanged: String?) {
    apiPost<Any?>(
        "services/crstests/set_student_points",
        mapOf("node_id" to nodeId, "student_id" to studentId, "points" to points) +
            listOfNotNull(comment?.let { "comment" to it }, lastChanged?.let { "last_changed" to it })
    )
}

/**
 * Sets a student's grade (the order key of a value of the node's grade type, none to clear it)
 * with the public and private comments; lastChanged as for points.
 */
suspend fun setTestStudentGrade(
    nodeId: String, studentId: String, gradeId: Int?, comment: String?, privateComment: String?, lastChanged: String?
) {
    apiPost<Any?>(
        "services/crstests/set_student_grade",
        mapOf("node_id" to nodeId, "student_id" to studentId) + listOfNotNull(
            gradeId?.let { "grade_value" to it.toString() },
            comment?.let { "comment" to it },
            privateComment?.let { "private_comment" to it },
            lastChanged?.let { "last_changed" to it }
        )
    )
}

/**
 * Shows a node to the students or hides it from them.
 */
suspend fun changeNodeVisibility(nodeId: String, type: TestNodeType, visible: Boolean) {
    apiPost<Any?>(
        "services/crstests/set_node_visibility",
        mapOf("node_id" to nodeId, "type" to type.toApiValue(), "visible" to visible.toString())
    )
}
