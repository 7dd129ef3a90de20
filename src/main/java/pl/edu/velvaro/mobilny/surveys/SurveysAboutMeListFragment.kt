/*
 * Shows SurveysAboutMeListViewModel's surveys in this screen's own layout, with a term selector
 * above the list. onModelUpdated fills the selector from model.terms and routes each pick to
 * viewModel.selectTerm, which copies the model with the new index. createItems then lists the
 * surveys of the selected term, and each row carries its SURVEY_ID to SurveyStatusFragment.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.surveys.FilledOutCountsLoader
import app.surveys.TermFilterLambda
import app.util2.FragmentNavigator
import genericlist.GenericListItemContent
import genericlist.ListItem
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.FragmentSurveysAboutMeBinding
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import surveydata.SurveysByTermModel

/**
 * The surveys about the lecturer in the term picked (the latest first), each with how many of
 * those entitled have filled it out; a tap opens the survey's status. Coming back refreshes the
 * counts.
 */
class SurveysAboutMeListFragment :
    UsosListFragment<SurveysAboutMeListViewModel, SurveysByTermModel>(SurveysAboutMeListViewModel::class) {
    override val titleResId = R.string.fragment_surveys_about_me_title
    override val navigationItemId = R.id.nav_surveys_about_me
    override val emptyMessageResId = R.string.fragment_surveys_about_me_empty
    override val searchHintResId = R.string.fragment_surveys_search_hint

    private lateinit var aboutMeBinding: FragmentSurveysAboutMeBinding

    /**
     * The list used is the RecyclerView in this screen's binding.
     */
    override val recyclerView: RecyclerView
        get() = aboutMeBinding.recyclerView

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        aboutMeBinding = FragmentSurveysAboutMeBinding.inflate(inflater, container, false)
        aboutMeBinding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        return aboutMeBinding.root
    }

    override fun onModelUpdated(model: SurveysByTermModel) {
        // A term without a name shows as an empty LangDict.
        aboutMeBinding.selectorView.setItems(model.terms.map { it.name ?: LangDict() }, model.selectedTermIndex)
        // Set again on each model update; picking a term copies the model with that index.
        aboutMeBinding.selectorView.onItemSelectedListener = { viewModel.selectTerm(it) }
    }

    override fun createItems(model: SurveysByTermModel): List<ListItem> {
        // null when the index is outside terms, for example when there are no terms at all.
        val termId = model.terms.getOrNull(model.selectedTermIndex)?.id
        // Flattens every term's group and lets TermFilterLambda keep the items for termId. The
        // description ends with the filled-out counts, and null counts show as 0.
        return model.itemsByTerm.values.flatten().filter(TermFilterLambda(termId)).map { item ->
            GenericListItemContent(
                title = item.details.courseName.localized().ifEmpty { item.name.localized() },
                description = listOfNotNull(
                    item.details.classType.localized().ifEmpty { null },
                    item.details.groupNumber?.let { getString(R.string.fragment_survey_group, it) },
                    getString(R.string.fragment_surveys_filled_out, item.filledOutCount ?: 0, item.entitledCount ?: 0)
                ).joinToString(", "),
                arguments = bundleOf("SURVEY_ID" to item.key)
            )
        }
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        SurveysAdapter(elements) { onListItemClick(it) }

    override fun onListItemClick(arguments: Bundle) {
        FragmentNavigator.addFragment(SurveyStatusFragment().apply { this.arguments = arguments }, parentFragmentManager)
    }

    override fun onResume() {
        super.onResume()
        // Skipped while no model has loaded yet; otherwise FilledOutCountsLoader runs inside
        // runTask on every resume.
        if (viewModel.modelData.value != null) viewModel.runTask { FilledOutCountsLoader(viewModel).load() }
    }
}
