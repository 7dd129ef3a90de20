package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import app.registration.switchmap.TermFinishDateComparator
import courses.CourseItem
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.usosapi.getSurveysAboutMe
import pl.edu.velvaro.mobilny.usosapi.getTerm
import surveydata.SurveysByTermModel

/**
 * The surveys about the lecturer by the term of their group, the latest term first; a reload
 * keeps the term shown.
 */
class SurveysAboutMeListViewModel(arguments: Bundle) : UsosViewModel<SurveysByTermModel>(arguments) {
    override val isCacheEnabled = false

    override suspend fun downloadModel(): SurveysByTermModel {
        val items = getSurveysAboutMe().map { CourseItem.fromSurvey(it) }
        val terms = items.mapNotNull { it.termId }.distinct()
            .map { getTerm(it, listOf("id", "name", "finish_date")) }
            .sortedWith(TermFinishDateComparator<Term>())
        val selectedTermIndex = modelData.value?.selectedTermIndex?.takeIf { it in terms.indices } ?: 0
        return SurveysByTermModel(terms, items.groupBy { it.termId }, selectedTermIndex)
    }

    /**
     * Shows the surveys of the term at index.
     */
    fun selectTerm(index: Int) {
        modelData.value?.let { modelData.value = it.copy(selectedTermIndex = index) }
    }
}
