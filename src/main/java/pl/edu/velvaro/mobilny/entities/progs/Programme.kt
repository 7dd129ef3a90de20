package pl.edu.velvaro.mobilny.entities.progs

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * A study programme, as services/progs/programme (or a student programme's programme[...]) gives
 * it; only the fields asked for are filled.
 */
data class Programme(
    val id: String? = null,
    val name: LangDict? = null,
    val description: LangDict? = null,
    @JsonProperty("level_of_studies") val levelOfStudies: LangDict? = null,
    @JsonProperty("mode_of_studies") val modeOfStudies: LangDict? = null,
    val faculty: Unit? = null,
    @JsonProperty("all_faculties") val allFaculties: List<Unit>? = null
) : Serializable
