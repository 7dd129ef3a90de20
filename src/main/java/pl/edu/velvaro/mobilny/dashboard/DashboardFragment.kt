/*
 * Builds the dashboard from GradesState. createMainView inflates the layout once, adds a swipeable
 * list of new grades to the grades section and wires each section's "more" link to its action.
 * bindData fills every section through section, which hides modules disabled for the user, clears
 * old rows and adds new ones, so binding can repeat with fresh models. Rows come from row; swiping
 * a grade hands MarkGradeSeenAction to the view model with the grade's position.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.ArticleClickListener
import app.dashboard.MarkGradeSeenAction
import app.dashboard.NewGradesAdapter
import app.dashboard.OpenArticlesAction
import app.dashboard.OpenGradesAction
import app.dashboard.OpenPaymentsAction
import app.dashboard.OpenProtocolsAction
import app.dashboard.OpenSurveysAction
import app.dashboard.OpenTimetableAction
import app.dashboard.PickSessionAction
import app.dashboard.SwipeDecoration
import app.dashboard.SwipeToRevealCallback
import app.util2.DateUtils
import app.util2.FragmentNavigator
import articles.ArticleModel
import grades.GradesState
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.FragmentDashboardBinding
import pl.edu.uj.mobilny.databinding.FragmentDashboardRowBinding
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.dashboard.views.SummaryView
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import store.ApiVersionStore
import ui.articles.ArticleSmallView

/**
 * The first screen: the user card and one section per enabled module (today's classes, new
 * grades, unpaid balance, surveys to fill, exam reports to grade, diploma reports to sign, news).
 */
class DashboardFragment : UsosFragment<DashboardViewModel, GradesState>(DashboardViewModel::class) {
    override val titleResId = R.string.dashboard
    override val navigationItemId = R.id.nav_home

    // A change that the dashboard shows (a new grade, "Hide my photo") loads it again on return.
    override val isRefreshOnResume get() = ApiVersionStore.get<Boolean>(ApiVersionStore.Key.REFRESH_DASHBOARD) ?: false

    /**
     * Set in createMainView, so bindData must not run before it.
     */
    lateinit var binding: FragmentDashboardBinding

    /**
     * Reveals the "seen" button of a new grade swiped left; a tap on it marks the grade seen.
     */
    lateinit var swipeCallback: SwipeToRevealCallback

    /**
     * Built in code and placed inside the grades section's container; nested scrolling is off, so
     * the list scrolls with the dashboard instead of on its own.
     */
    private lateinit var gradesList: RecyclerView

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDashboardBinding.inflate(inflater, container, false)
        gradesList = RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            isNestedScrollingEnabled = false
        }
        swipeCallback = SwipeToRevealCallback(inflater.context)
        swipeCallback.listener = object : SwipeToRevealCallback.SwipeListener {
            override fun onSwiped(position: Int) {
                // position is the swiped row's adapter position, which the action uses to find the
                // grade in the model.
                viewModel.updateModel(block = MarkGradeSeenAction(position))
            }
        }
        // The same callback instance drives the touch helper and the SwipeDecoration, so both act
        // on one swipe state.
        ItemTouchHelper(swipeCallback).attachToRecyclerView(gradesList)
        gradesList.addItemDecoration(SwipeDecoration(swipeCallback))
        binding.summaryGrades.contentContainer.addView(gradesList)

        binding.summaryTimetable.setOnMoreClickListener(OpenTimetableAction(this))
        binding.summaryGrades.setOnMoreClickListener(OpenGradesAction(this))
        binding.summaryPayments.setOnMoreClickListener(OpenPaymentsAction(this))
        binding.summarySurveys.setOnMoreClickListener(OpenSurveysAction(this))
        binding.summaryExamReports.setOnMoreClickListener(OpenProtocolsAction(this))
        binding.summaryNews.setOnMoreClickListener(OpenArticlesAction(this))
        return binding.root
    }

    override fun bindData(model: GradesState) {
        val user = model.user
        binding.userInfoView.bind(user, parentFragmentManager)

        // Each of today's classes becomes a row titled with its course name, or the meeting name
        // when there is no course. The detail joins the time span, type and place and skips the
        // empty ones, so a class with no location shows only time and type.
        section(binding.summaryTimetable, Feature.Module.Timetable, model.timetable.map { entry ->
            row(localized(entry.courseInfo?.courseName ?: entry.meetingName), listOfNotNull(
                DateUtils.formatTimeLapse(entry.startTime, entry.endTime),
                localized(entry.typeLabel).ifEmpty { null },
                localized(entry.location?.name).ifEmpty { null }
            ).joinToString(", ")).root
        })

        // Grades bypass section, because section's removeAllViews would drop the RecyclerView
        // added in createMainView; only the adapter is replaced.
        val grades = model.gradeItems.orEmpty()
        binding.summaryGrades.isVisible = FeaturesChecker.isEnabled(Feature.Module.Grades, user)
        binding.summaryGrades.setContentVisible(grades.isNotEmpty())
        gradesList.adapter = NewGradesAdapter(grades, parentFragmentManager)

        // Only currencies with a positive balance get a row: {PLN: 120.0, EUR: 0.0} shows just
        // PLN. A null currency prints as empty text.
        section(binding.summaryPayments, Feature.Module.Payments, model.saldoGroupedByCurrency
            .filterValues { it > 0.0 }
            .map { (currency, sum) -> row(getString(R.string.dashboard_payments_balance, sum, currency.orEmpty()), null).root })

        // The title is the course name, or the survey's own name when the localized course name is
        // empty; the lecturer's full name is the detail.
        section(binding.summarySurveys, Feature.Module.Surveys, model.unansweredSurveys.map { survey ->
            row(localized(survey.details.courseName).ifEmpty { localized(survey.name) }, survey.lecturer?.fullName).root
        })

        section(binding.summaryExamReports, Feature.Module.Protocols, model.lecturerExamReports.map { report ->
            val unit = report.courseUnit?.id?.let { model.lecturerCourses[it] }
            row(
                localized(unit?.courseName ?: report.courseEdition?.course?.name),
                listOfNotNull(unit?.classtypeId?.let { model.classtypesIndex[it]?.name }?.let { localized(it) }, localized(report.description).ifEmpty { null })
                    .joinToString(", ")
            ).apply {
                // A tap runs PickSessionAction with the report, this screen, the section's
                // container and the whole model.
                root.setOnClickListener { PickSessionAction(report, this@DashboardFragment, binding.summaryExamReports.contentContainer, model)() }
            }.root
        })

        // Each entry's id is passed to the signing screen as report_id.
        section(binding.summaryDiplomaReports, Feature.Module.Theses, model.signableDiplomaExamReports.map { (id, report) ->
            row(localized(report.name), null).apply {
                root.setOnClickListener {
                    FragmentNavigator.addFragment(
                        SignDiplomaExamReportFragment().apply { arguments = bundleOf("report_id" to id) },
                        parentFragmentManager
                    )
                }
            }.root
        })

        val news = model.programmesNews
        // Only the first NEWS_SHOWN articles get views, but each click listener is given the full
        // list.
        section(binding.summaryNews, Feature.Module.News, news.take(NEWS_SHOWN).map { article ->
            ArticleSmallView(requireContext()).apply {
                val shown = ArticleModel.from(article)
                // Titles flagged as HTML go through fromHtml; the others are shown as plain text.
                textViewTitle.text = if (shown.titleIsHtml) FragmentNavigator.fromHtml(shown.title) else shown.title
                textViewDate.text = shown.date
                imageViewPhoto.setImageResource(R.drawable.informator64)
                setOnClickListener(ArticleClickListener(this@DashboardFragment, article, news))
            }
        })
    }

    /**
     * Inflated without a parent, so the row is attached only when section adds it; a null or empty
     * detail hides the detail line.
     */
    private fun row(title: String, detail: String?): FragmentDashboardRowBinding =
        FragmentDashboardRowBinding.inflate(layoutInflater).apply {
            textViewRowTitle.text = title
            textViewRowDetail.text = detail
            textViewRowDetail.isVisible = !detail.isNullOrEmpty()
        }

    /**
     * Shows the section when its module is enabled for the user, with rows or its empty text.
     */
    private fun section(view: SummaryView, feature: Feature, rows: List<View>) {
        // Visibility is checked against the user of the view model's current model.
        view.isVisible = FeaturesChecker.isEnabled(feature, viewModel.modelData.value?.user)
        // Old rows are removed first, so binding again does not duplicate them.
        view.contentContainer.removeAllViews()
        rows.forEach { view.contentContainer.addView(it) }
        view.setContentVisible(rows.isNotEmpty())
    }

    companion object {
        /** The number of newest articles the dashboard shows. */
        const val NEWS_SHOWN = 5
    }
}
