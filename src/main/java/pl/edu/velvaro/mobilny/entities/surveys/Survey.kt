package pl.edu.velvaro.mobilny.entities.surveys

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A survey, as services/surveys/survey gives it; only the fields asked for are filled. A survey
 * to fill concerns one group (and its lecturer); a survey about a lecturer lists the groups it
 * was conducted in and how many of those entitled have filled it out.
 */
data class Survey(
    val id: String? = null,
    val name: LangDict? = null,
    @JsonProperty("headline_html") val headlineHtml: LangDict? = null,
    @JsonProperty("survey_type") val surveyType: String? = null,
    @JsonProperty("start_date") val startDate: String? = null,
    @JsonProperty("end_date") val endDate: String? = null,
    @JsonProperty("can_i_fill_out") val canIFillOut: Boolean? = null,
    @JsonProperty("did_i_fill_out") val didIFillOut: Boolean? = null,
    @JsonProperty("has_final_comment") val hasFinalComment: Boolean? = null,
    val questions: List<SurveyQuestion>? = null,
    val group: SurveyGroup? = null,
    val lecturer: User? = null,
    @JsonProperty("groups_conducted") val groupsConducted: List<SurveyGroup>? = null,
    @JsonProperty("filled_out_count") val filledOutCount: Int? = null,
    @JsonProperty("entitled_count") val entitledCount: Int? = null,
    @JsonProperty("can_i_view_results") val canIViewResults: Boolean? = null
) : Serializable

/**
 * The class group a survey concerns.
 */
data class SurveyGroup(
    @JsonProperty("group_number") val groupNumber: String? = null,
    @JsonProperty("course_name") val courseName: LangDict? = null,
    @JsonProperty("course_unit_id") val courseUnitId: String? = null,
    @JsonProperty("course_id") val courseId: String? = null,
    @JsonProperty("term_id") val termId: String? = null,
    @JsonProperty("class_type") val classType: LangDict? = null
) : Serializable

/**
 * A question: its text, the answers to choose one from (none for a comment-only question) and
 * whether a comment may be added.
 */
data class SurveyQuestion(
    val id: String? = null,
    @JsonProperty("display_text_html") val displayTextHtml: LangDict? = null,
    @JsonProperty("possible_answers") val possibleAnswers: List<SurveyPossibleAnswer>? = null,
    @JsonProperty("allow_comment") val allowComment: Boolean? = null
) : Serializable

data class SurveyPossibleAnswer(
    val id: String? = null,
    @JsonProperty("display_text_html") val displayTextHtml: LangDict? = null
) : Serializable
