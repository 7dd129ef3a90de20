/*
 * Turns SurveysListViewModel's CourseItemList into list rows and opens SurveyFragment on a tap.
 * Each row's bundle holds SURVEY_ID, the key that SurveyFragment.surveyId reads.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.util2.FragmentNavigator
import genericlist.GenericListItemContent
import genericlist.ListItem
import localization.localized
import models.CourseItemList
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import androidx.core.os.bundleOf

/**
 * The surveys to fill out: course, class type and group, lecturer; a tap opens the survey.
 */
class SurveysListFragment : UsosListFragment<SurveysListViewModel, CourseItemList>(SurveysListViewModel::class) {
    override val titleResId = R.string.fragment_surveys_title
    override val navigationItemId = R.id.nav_surveys
    override val emptyMessageResId = R.string.fragment_surveys_empty
    override val searchHintResId = R.string.fragment_surveys_search_hint

    /**
     * The title is the course name, or the item name when that is empty. The description joins
     * class type, group text and lecturer name with ", ", leaving out missing parts, and the
     * lecturer's name drops a null first or last name.
     */
    override fun createItems(model: CourseItemList): List<ListItem> = model.items.map { item ->
        GenericListItemContent(
            title = item.details.courseName.localized().ifEmpty { item.name.localized() },
            description = listOfNotNull(
                item.details.classType.localized().ifEmpty { null },
                item.details.groupNumber?.let { getString(R.string.fragment_survey_group, it) },
                item.lecturer?.let { listOfNotNull(it.firstName, it.lastName).joinToString(" ") }
            ).joinToString(", "),
            arguments = bundleOf("SURVEY_ID" to item.key)
        )
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        SurveysAdapter(elements) { onListItemClick(it) }

    override fun onListItemClick(arguments: Bundle) {
        FragmentNavigator.addFragment(SurveyFragment().apply { this.arguments = arguments }, parentFragmentManager)
    }
}
