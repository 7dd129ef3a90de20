/*
 * Loads one survey's details, including questions, group and lecturer fields, and converts the
 * response with CourseItem.SURVEY_MAPPER. cacheKey pairs the SurveyListModel key with the survey
 * id as cacheKey2.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import courses.CourseItem
import surveydata.SurveyListModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurvey

class SurveyViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<String, CourseItem, SurveyListModel>(
    arguments, SurveyListModel::class) {

    override val cacheKey = SurveyListModel.CACHE_KEY
    /**
     * Read from the arguments on every access; it is the same id downloadModel requests, and a
     * missing value throws.
     */
    override val cacheKey2 get() = arguments.getString("SURVEY_ID")!!

    override suspend fun downloadModel()
        = CourseItem.SURVEY_MAPPER.toModel(getSurvey(arguments.getString("SURVEY_ID")!!, listOf(
            "id", "name", "headline_html", "can_i_fill_out", "did_i_fill_out", "questions", "start_date",
            "end_date", "group[group_number|course_name|course_unit_id|course_id|term_id|class_type]",
            "lecturer[id|first_name|last_name|email|has_email|titles|photo_urls[200x200]]",
            "survey_type", "faculty","has_final_comment" )))
}
