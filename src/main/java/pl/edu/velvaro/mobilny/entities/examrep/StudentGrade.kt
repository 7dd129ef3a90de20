package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A student's grade in one session of an exam report, as the lecturer sees it
 * (services/examrep/session_grades, services/examrep/student_grades); dates are
 * "yyyy-MM-dd HH:mm:ss".
 */
data class StudentGrade(
    val user: User? = null,
    val session: Session? = null,
    @JsonProperty("value") val gradeValue: GradeValue? = null,
    @JsonProperty("is_editable") val isEditable: Boolean? = null,
    @JsonProperty("why_cannot_edit") val whyCannotEditGrade: WhyCannotEditGrade? = null,
    @JsonProperty("modification_author") val grader: User? = null,
    @JsonProperty("date_modified") val lastUpdated: String? = null,
    @JsonProperty("public_comment") val comment: String? = null,
    @JsonProperty("private_comment") val privateComment: String? = null
) : Serializable
