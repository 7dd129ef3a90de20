package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A node of a course test's tree (services/crstests/node) with the details asked for: its subtree,
 * points limits, the user's (or all students') points and grades. stats holds the node's
 * statistics once they are loaded.
 */
data class TestTreeNode(
    val id: String? = null,
    val name: LangDict? = null,
    val type: TestNodeType? = null,
    val description: LangDict? = null,
    @JsonProperty("parent_id") val parentId: String? = null,
    @JsonProperty("root_id") val rootId: String? = null,
    @JsonProperty("visible_for_students") val isVisibleForStudents: Boolean? = null,
    @JsonProperty("subnodes_deep") val subnodesDeep: List<TestTreeNode>? = null,
    @JsonProperty("course_edition") val courseEdition: CourseEdition? = null,
    @JsonProperty("task_node_details") val taskNodeDetails: PointsNodeDetails? = null,
    @JsonProperty("folder_node_details") val folderNodeDetails: PointsNodeDetails? = null,
    @JsonProperty("grade_node_details") val gradeNodeDetails: GradeNodeDetails? = null,
    var stats: List<TestNodeStats>? = null
) : Serializable {

    /** Limits and points of a task or a folder (whose points are its tasks' sum). */
    data class PointsNodeDetails(
        @JsonProperty("points_min") val pointsMin: BigDecimal? = null,
        @JsonProperty("points_max") val pointsMax: BigDecimal? = null,
        @JsonProperty("points_precision") val pointsPrecision: Int? = null,
        val students_points: StudentPoints? = null,
        @JsonProperty("all_students_points") val allStudentsPoints: List<StudentPoints>? = null
    ) : Serializable

    /** The grade type of a grade node and the user's (or all students') grades. */
    data class GradeNodeDetails(
        @JsonProperty("grade_type") val gradeType: GradeType? = null,
        @JsonProperty("algorithm_description") val algorithmDescription: LangDict? = null,
        @JsonProperty("students_grade") val studentGrade: StudentGrade? = null,
        @JsonProperty("all_students_grades") val allStudentsGrades: List<StudentGrade>? = null
    ) : Serializable

    /** A student's points on a task; lastChanged is the stamp a change must send back. */
    data class StudentPoints(
        val points: BigDecimal? = null,
        @JsonProperty("automatic_points") val automaticPoints: BigDecimal? = null,
        val comment: String? = null,
        @JsonProperty("private_comment") val privateComment: String? = null,
        val grader: User? = null,
        val student: User? = null,
        @JsonProperty("last_changed") val lastChanged: String? = null,
        @JsonProperty("is_editable") val isEditable: Boolean? = null
    ) : Serializable

    /** A student's grade on a grade node; lastChanged is the stamp a change must send back. */
    data class StudentGrade(
        @JsonProperty("grade_value") val gradeValue: GradeValue? = null,
        @JsonProperty("automatic_grade_value") val automaticGradeValue: GradeValue? = null,
        val comment: String? = null,
        @JsonProperty("private_comment") val privateComment: String? = null,
        val grader: User? = null,
        val student: User? = null,
        @JsonProperty("last_changed") val lastChanged: String? = null,
        @JsonProperty("is_editable") val isEditable: Boolean? = null
    ) : Serializable
}
