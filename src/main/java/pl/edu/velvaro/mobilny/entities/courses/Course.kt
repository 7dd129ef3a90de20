package pl.edu.velvaro.mobilny.entities.courses

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term

/**
 * A course, as services/courses/course gives it (services/courses/search gives course_id and
 * course_name); only the fields asked for are filled.
 */
data class Course(
    @JsonAlias("course_id") val id: String? = null,
    @JsonAlias("course_name") val name: LangDict? = null,
    @JsonProperty("fac_id") val facId: String? = null,
    @JsonProperty("homepage_url") val homepageUrl: String? = null,
    val description: LangDict? = null,
    @JsonProperty("short_description") val shortDescription: LangDict? = null,
    val bibliography: LangDict? = null,
    @JsonProperty("learning_outcomes") val learningOutcomes: LangDict? = null,
    @JsonProperty("assessment_criteria") val assessmentCriteria: LangDict? = null,
    @JsonProperty("practical_placement") val practicalPlacement: LangDict? = null,
    val attributes: List<Attribute?>? = null,
    @JsonProperty("terms_conducted") val termsConducted: List<Term?>? = null
) : Serializable {

    /**
     * A named attribute of a course with its values, e.g. {"name": {"en": "Language"}, "values":
     * [{"en": "Polish"}]}.
     */
    data class Attribute(
        val name: LangDict? = null,
        val values: List<LangDict?>? = null
    ) : Serializable
}
