/*
 * Builds the list of exam protocols, one section per term and one entry per report, and opens
 * grade editing for the chosen session when an entry is tapped. Reports are grouped by their term
 * id and sections are shown in reversed comparator order. Each entry carries its report in a
 * bundle under "EXAMREP". The click handler reads that report back, picks a session number, and
 * passes the report id and session number to EditGradesFragment.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import grades.ListItemAdapter
import grades.TermOrderComparator
import androidx.lifecycle.lifecycleScope
import localization.localized as localize
import models.ProtocolsModel
import app.util2.showFragment
import app.util2.showSingleChoice
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

class ProtocolsListFragment : UsosListFragment<ProtocolsListViewModel, ProtocolsModel>(
        ProtocolsListViewModel::class
) {
    override val titleResId = R.string.navigation_protocols
    override val emptyMessageResId = R.string.fragment_grades_no_protocols
    override val navigationItemId = R.id.nav_protocols
    override val searchHintResId = R.string.fragment_grades_protocols_list_search

    override fun createItems(model: ProtocolsModel): List<ListItem> {
        val examReportsByTermId = model.examReports.groupBy { it.courseEdition?.term?.id }

        // The map keys are only ids, so each one is turned back into a term object taken from the
        // first report with that id; reports without a term fall under a null key and get a null
        // term.
        return examReportsByTermId.keys.map { model.examReports.find { er -> it == er.courseEdition?.term?.id }?.courseEdition?.term }
                .sortedWith(TermOrderComparator()).reversed().flatMap { term ->
                    val section = GenericListItemSection(term?.name.localize())

                    examReportsByTermId[term?.id]?.mapNotNull { er ->
                        if (er.sessionsList.isNullOrEmpty()) return@mapNotNull null
                        val courseId = er.courseEdition?.course?.id
                        val courseName = er.courseEdition?.course?.name.localize()
                        // The type is found through two lookups, course unit id to classtype id to
                        // classtype name; if either is missing or the name is blank, the
                        // general-report label is used.
                        val type = model.classtypes[model.courseUnits[er.courseUnit?.id]?.classtypeId]?.name.localize().takeIf { it.isNotBlank() }
                                ?: requireContext().getString(R.string.fragment_grades_report_general)
                        val description = er.description.localize()

                        // The subtitle joins whichever of course id and type are present, for
                        // example "ABC-1" and "Lecture" give "ABC-1, Lecture".
                        GenericListItemContent(courseName, TextUtils.join(", ", listOfNotNull(courseId, type)), description, listOfNotNull(term?.id, courseId), bundleOf("EXAMREP" to er), section)
                    } ?: listOf()
                }
    }

        override fun createAdapter(elements: List<ListItem>) = ListItemAdapter(elements, this::onListItemClick)

        override fun onListItemClick(arguments: Bundle) {
            val er = arguments.getSerializable("EXAMREP") as ExamReport

            // This repeats the item-building check and also requires a report id, because that id
            // is passed on as EXAMREP_ID.
            if (er.id != null && !er.sessionsList.isNullOrEmpty()) er.sessionsList?.also { sessions ->
                lifecycleScope.launchSafely {
                    // A single session is used without asking. Otherwise a dialog labels each
                    // session by its description, or by a numbered label if the description is
                    // blank, and returns the chosen number. A null result ends the coroutine
                    // without opening anything.
                    val sessionNo = when {
                        sessions.size == 1 -> sessions.first().number.toString()
                        else -> showSingleChoice(parentFragmentManager, requireContext().getString(R.string.fragment_grades_pick_session), sessions.map { session -> requireContext().getString(R.string.fragment_grades_session_no, session.number).let { number -> session.description.localize().takeIf { it.isNotBlank() } ?: number } }.toTypedArray(), sessions.map { it.number.toString() }.toTypedArray())
                    } ?: return@launchSafely

                    showFragment(EditGradesFragment().also { it.arguments = bundleOf("EXAMREP_ID" to er.id, "SESSION_NO" to sessionNo) }, parentFragmentManager)
                }
            }
    }
}
