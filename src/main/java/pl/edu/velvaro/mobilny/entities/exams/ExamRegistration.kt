package pl.edu.velvaro.mobilny.entities.exams

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A registration for exams of a course, as services/exams/registrations gives it: its name, the
 * course, and when registering starts and ends ("yyyy-MM-dd HH:mm:ss").
 */
data class ExamRegistration(
    val id: String? = null,
    val name: LangDict? = null,
    val course: Course? = null,
    @JsonProperty("registration_start") val registrationStart: String? = null,
    @JsonProperty("registration_end") val registrationEnd: String? = null
) : Serializable {

    data class Course(
        val id: String? = null,
        val name: LangDict? = null
    ) : Serializable
}
