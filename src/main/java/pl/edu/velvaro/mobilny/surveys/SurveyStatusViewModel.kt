/*
 * Downloads one survey's status for SurveyStatusModel, with caching turned off. downloadModel
 * makes one survey request and, only when the first conducted group has a term id, a second
 * request for that term's name; both results go to SurveyStatusModel.create.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import surveydata.SurveyStatusModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurvey
import pl.edu.velvaro.mobilny.usosapi.getTerm

class SurveyStatusViewModel(arguments: Bundle) : UsosViewModel<SurveyStatusModel>(arguments) {
    /**
     * A missing SURVEY_ID argument throws when the view model is built.
     */
    private val surveyId = arguments.getString("SURVEY_ID")!!

    override suspend fun downloadModel(): SurveyStatusModel {
        val surveyStatus = getSurvey(surveyId, listOf("id", "groups_conducted[term_id|course_name|course_id|class_type|group_number]",
            "filled_out_count", "entitled_count", "can_i_view_results"))
        val term = surveyStatus.groupsConducted?.firstOrNull()?.termId?.let {
            getTerm(it, listOf("name"))
        }
        return SurveyStatusModel.create(surveyStatus, term)
    }

    override val isCacheEnabled = false

}
