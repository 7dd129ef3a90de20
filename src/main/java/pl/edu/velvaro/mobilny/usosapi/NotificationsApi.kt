package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode

/** The signed-in student's points on the test task [nodeId]. */
suspend fun getStudentTestPoint(nodeId: String): TestTreeNode.StudentPoints =
    apiGet("services/crstests/user_point", mapOf("node_id" to nodeId, "fields" to "points|comment|last_changed"))

/** The signed-in student's grade on the test grade node [nodeId]. */
suspend fun getStudentTestGrade(nodeId: String): TestTreeNode.StudentGrade =
    apiGet("services/crstests/user_grade", mapOf("node_id" to nodeId, "fields" to "grade_value|comment|last_changed"))
