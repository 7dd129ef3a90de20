package pl.edu.velvaro.mobilny.GradesModule

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.courses.adapter.CourseStatisticsAdapter
import course.tests.TermOrderComparator
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.usosapi.getGradesDistribution

/**
 * My grades (nav_grades): a section per term, newest first, with a card per course coloured by its
 * passing status and the course's exam reports. Opened for one exam (EXAM_ID, from a new grade's
 * notification or the dashboard) it shows only that exam's course.
 */
class GradesFragment : UsosListFragment<GradesViewModel, GradesModel>(GradesViewModel::class) {
    override val titleResId = R.string.fragment_grades_title
    override val navigationItemId = R.id.nav_grades
    override val emptyMessageResId = R.string.fragment_grades_no_grades
    override val searchHintResId = R.string.fragment_grades_search_hint

    override fun createItems(model: GradesModel): List<ListItem> {
        val examCourse = arguments?.getString("EXAM_ID")?.let { examId ->
            model.reports.find { it.id == examId }?.courseEdition?.let { it.courseId to it.termId }
        }
        val reportsByCourse = model.reports.groupBy { it.courseEdition?.courseId to it.courseEdition?.termId }
        return model.terms.sortedWith(TermOrderComparator<Term>()).reversed().flatMap { term ->
            val section = GenericListItemSection(term.name.localized())
            model.courses[term.id].orEmpty()
                .filter { examCourse == null || (it.courseId to it.termId) == examCourse }
                .sortedBy { it.courseName.localized() }
                .map { course ->
                    val reports = reportsByCourse[course.courseId to course.termId].orEmpty()
                    GenericListItemContent(
                        course.courseName.localized(),
                        course.courseId ?: "",
                        null,
                        listOfNotNull(course.termId),
                        bundleOf(
                            "COURSE" to course,
                            "REPORTS" to ArrayList(reports),
                            "IS_NEW" to (examCourse != null)
                        ),
                        section
                    )
                }
        }
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        CourseStatisticsAdapter(elements, ::loadDistribution)

    /**
     * Loads an exam report's grade distribution; a failed request gives an empty one, which hides
     * the chart.
     */
    private fun loadDistribution(report: ExamReport, onLoaded: (List<GradeDistribution>) -> Unit) {
        val examId = report.id ?: return onLoaded(emptyList())
        // Dispatched, so that the chart shows loading before onLoaded runs.
        lifecycleScope.launch(Dispatchers.Main) {
            onLoaded(runCatching { getGradesDistribution(examId) }.getOrDefault(emptyList()))
        }
    }
}
