/*
 * Lists courses with their exam reports in a RecyclerView and hands other rows to the generic list
 * adapter. Content rows become ExamReportItemView cells, split into two view types by the IS_NEW
 * flag. Both types are created and bound the same way: course info, reports with the course's user
 * groups, and an accessibility title. At creation, each cell gets the callback used to fetch grade
 * distributions for a report and its own bounds-change transition.
 */
package app.courses.adapter

import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.examreport.ExamReportItemView
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import androidx.transition.ChangeBounds
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution

open class CourseStatisticsAdapter(
        items: List<ListItem>,
        private val onStatisticsLoadRequested: (report: ExamReport, onLoaded: (List<GradeDistribution>) -> Unit) -> Unit
) : GenericListAdapter(items, GenericListAdapter.NoOpItemClick) {

    /**
     * IS_NEW set to true gives type 5, and false or absent gives type 2. For example, a row whose
     * arguments lack IS_NEW is type 2 and gets a CourseViewHolder. Non-content rows keep the
     * superclass type.
     */
    override fun getItemViewType(position: Int): Int =
            when {
                items[position] is GenericListItemContent
                        && !(items[position] as GenericListItemContent).arguments
                        .getBoolean("IS_NEW", false) ->
                    2
                items[position] is GenericListItemContent
                        && (items[position] as GenericListItemContent).arguments
                        .getBoolean("IS_NEW", false) ->
                    5
                else -> super.getItemViewType(position)
            }


    /**
     * Both holder kinds expect COURSE and REPORTS in the row's arguments. A course with null user
     * groups is shown with an empty list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CourseViewHolder -> {
                val content = items[position] as GenericListItemContent
                val course = content.arguments.getSerializable("COURSE") as Courses
                val reports = content.arguments.getSerializable("REPORTS") as List<ExamReport>
                holder.statisticsView.setInfoAboutCourse(course)

                holder.statisticsView.showReports(reports, course.userGroups ?: emptyList())
                holder.statisticsView.bindAccessibilityTitle(position)
            }
            is StatisticsViewHolder -> {
                val content = items[position] as GenericListItemContent
                val course = content.arguments.getSerializable("COURSE") as Courses
                val reports = content.arguments.getSerializable("REPORTS") as List<ExamReport>
                holder.statisticsView.setInfoAboutCourse(course)

                holder.statisticsView.showReports(reports, course.userGroups ?: emptyList())
                holder.statisticsView.bindAccessibilityTitle(position)
            }
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * View types 5 and 2 must match those returned by getItemViewType; any other type goes to the
     * superclass.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            5 -> {
                val statisticsView = ExamReportItemView(parent.context)
                statisticsView.onStatisticsLoadRequested = onStatisticsLoadRequested
                statisticsView.matchWidthWrapHeight()
                statisticsView.applyContentTransition()
                StatisticsViewHolder(statisticsView)
            }
            2 -> {
                val statisticsView = ExamReportItemView(parent.context)
                statisticsView.onStatisticsLoadRequested = onStatisticsLoadRequested
                statisticsView.matchWidthWrapHeight()
                statisticsView.applyContentTransition()
                CourseViewHolder(statisticsView)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    private class StatisticsViewHolder(val statisticsView: ExamReportItemView) :
            RecyclerView.ViewHolder(statisticsView)

    private class CourseViewHolder(val statisticsView: ExamReportItemView) :
            RecyclerView.ViewHolder(statisticsView)

    /**
     * Asks TransitionManager to animate bounds changes inside this view group on its next layout.
     * It uses 500 ms and a fast-out-linear-in curve, starting from the state at the time of the
     * call.
     */
    private fun ViewGroup.applyContentTransition() {
        val transition = TransitionSet()
        transition.addTransition(ChangeBounds())
        transition.duration = 500
        transition.interpolator = FastOutLinearInInterpolator()
        TransitionManager.beginDelayedTransition(
                this,
                transition
        )
    }

    /**
     * Titles only the first row of each section: position 0, or a row whose header differs from
     * the row above. For example, with rows 3 and 4 under one header, row 3 gets the section title
     * and row 4 gets null. Headers that are not GenericListItemSection also give null.
     */
    private fun ExamReportItemView.bindAccessibilityTitle(position: Int) {
        val serveExamTitle =
                position == 0 || (items[position] as GenericListItemContent).getHeader() != items[position - 1].getHeader()
        setAccessibilityTitle(if (serveExamTitle) {
            val header = items[position].getHeader()
            if (header is GenericListItemSection) {
                header.sectionTitle
            } else {
                null
            }
        } else {
            null
        })
    }
}
