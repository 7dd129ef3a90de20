package pl.edu.velvaro.mobilny.entities.progs

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A student's enrolment in a programme, as services/progs/student gives it (id is the student
 * programme's id). stageId is the stage chosen for a registration, never sent by the server.
 */
data class StudentProgramme(
    val id: String? = null,
    val programme: Programme? = null,
    val status: ProgrammeStatus? = null,
    @JsonProperty("admission_date") val admissionDate: String? = null,
    val stages: List<Stages>? = null,
    val stageId: String? = null
) : Serializable
