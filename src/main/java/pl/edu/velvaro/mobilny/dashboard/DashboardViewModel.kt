/*
 * Builds the dashboard state for the signed-in user. It resolves the user, starts one background
 * request for each enabled feature module, then awaits them all and builds a GradesState. That
 * state holds unpaid balances per currency, merged and sorted news, and the latest grades minus
 * those already seen. The news job awaits programmesInfo, and lecturerCourses awaits
 * lecturerExamReports, so those jobs must be started in the order shown. isExpired and cacheModel
 * share a stored refresh flag: setting it forces a reload, and caching a new model clears it.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.os.Bundle
import articles.Article
import coroutines.orEmpty
import courses.CourseItem
import grades.GradeItem
import grades.GradesState
import dashboard.NewsComparator
import app.util2.formatDate
import localization.LangDictModel
import localization.UserModel
import app.articles.NewsLoader
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.payments.PaymentState
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getGraderExams
import pl.edu.velvaro.mobilny.usosapi.getLatestGrade
import pl.edu.velvaro.mobilny.usosapi.getProgrammesInfo
import pl.edu.velvaro.mobilny.usosapi.getSignableDiplomaExamReports
import pl.edu.velvaro.mobilny.usosapi.getSurveysToFill
import pl.edu.velvaro.mobilny.usosapi.getUserPayments
import pl.edu.velvaro.mobilny.usosapi.getUserProgrammes
import store.ApiVersionStore
import time.Clock
import timetable.TimetableApiClient
import timetable.timetableBlock
import app.utils.collectFacultyIds
import app.utils.collectProgrammeIds
import kotlinx.coroutines.CompletableDeferred
import java.util.Calendar

class DashboardViewModel(arguments: Bundle): UsosViewModel<GradesState>(arguments) {

    /**
     * Used only for the timetable request below.
     */
    val apiClient = TimetableApiClient()
    override val isCacheEnabled = true
    val title = GradesState.TITLE

    override suspend fun downloadModel(): GradesState {
        // Uses the cached UserModel.current if present; otherwise fetches basic user data, sets
        // UserModel.currentUser and persists it under UserModel.KEY.
        val user = UserModel.current ?: getBasicUserData().let {
            UserModel.fromUser(it).also {
                UserModel.currentUser = it
                ApiVersionStore.putObject(UserModel.KEY, it)
            }
        }
        // Each request below is launched only when its module is enabled for this user, and none
        // is awaited until all are started. orEmpty() gives the later await() a non-null value
        // even when the module is disabled.
        val diplomaExamReports = (if (FeaturesChecker.isEnabled(Feature.Module.Theses, user))
            async { getSignableDiplomaExamReports() } else null).orEmpty()
        val dueDate = Calendar.getInstance()
        val timetable =
            (if (FeaturesChecker.isEnabled(Feature.Module.Timetable, user)) async {
                apiClient.timetableBlock(1, dueDate).timetable
            } else null).orEmpty()
        val payments =
            (if (FeaturesChecker.isEnabled(Feature.Module.Payments, user)) async { getUserPayments() }
            else null).orEmpty()
        val programmesInfo =
            if (FeaturesChecker.isEnabled(Feature.Module.News, user))
                // Kept nullable rather than wrapped in orEmpty(), because both the news job and
                // the article mapping read it through a null-safe await.
                async { getProgrammesInfo(collectProgrammeIds(getUserProgrammes())) } else null
        val newsItems = (if (FeaturesChecker.isEnabled(Feature.Module.News, user)) async {
            // Faculty ids come from the programmes info and from the user's employment positions;
            // toSet() removes duplicates shared by both.
            val combinedUnitSymbols =
                (collectFacultyIds(programmesInfo?.await().orEmpty()) +
                        user.rawUser.employmentPositions?.mapNotNull { it.faculty?.id }.orEmpty()
                        ).toSet()
            // Every id is sent twice, with each prefix; for ids {A, B} the query is "<A", "<B",
            // "=A", "=B".
            val unitSymbols = combinedUnitSymbols.map { "<" + it } +
                    combinedUnitSymbols.map { "=" + it }
            val calendar = Calendar.getInstance()
            // Limits fetched news to items from the last 14 days, counted back from the moment of
            // download.
            calendar.add(Calendar.DAY_OF_MONTH, -14)
            NewsLoader.fetchAllNews(unitSymbols.toSet(), calendar.time.formatDate())
        } else null) ?: CompletableDeferred(News())
        val wordpressNews =
            (if (FeaturesChecker.isEnabled(Feature.Module.News, user)) async {
                    // A failure here becomes an empty list, so one failing news source does not
                    // stop the dashboard from loading.
                    try {
                        NewsLoader.fetchRecentPosts(14)
                    } catch (e: Throwable) {
                        emptyList<Article>()
                    } } else null).orEmpty()
        val surveysToFill =
            (if (FeaturesChecker.isEnabled(Feature.Module.Surveys, user)) async { getSurveysToFill() }
            else null).orEmpty()
        val grades =
            (if (FeaturesChecker.isEnabled(Feature.Module.Grades, user)) async {
                getLatestGrade()
            } else null).orEmpty()
        val classtypesIndex =
            if (FeaturesChecker.isEnabled(Feature.Module.Protocols, user)) async {
                getClasstypesIndex() } else null
        val lecturerExamReports =
            (if (FeaturesChecker.isEnabled(Feature.Module.Protocols, user)) async {
                    // A failure here becomes an empty list, so the course lookup below just gets
                    // no unit ids.
                    try {
                        getGraderExams(
                            listOf(
                                "id",
                                "description",
                                "sessions",
                                "course_unit[id]",
                                "course_edition[term|course[id|name]]"
                            ),
                            true
                        )
                    } catch (e: Throwable) {
                        emptyList<ExamReport>()
                    }
                } else null).orEmpty()
        // Launched even when Protocols is disabled; it waits for the exam reports job and requests
        // each course unit id only once.
        val lecturerCourses = async {
            getCourseUnit(lecturerExamReports.await().mapNotNull { it.courseUnit?.id }.distinct()) }

        val surveys = surveysToFill.await()
        val timetableItems = timetable.await()
        val paymentList = payments.await()
        val news = newsItems.await()
        val wordpressArticles = wordpressNews.await()
        val programmes = programmesInfo?.await().orEmpty()
        val latestGrades = grades.await()
        val graderExams = lecturerExamReports.await()
        val classtypes = classtypesIndex?.await().orEmpty()
        val courseUnits = lecturerCourses.await()
        val signableReports = diplomaExamReports.await()

        // Unpaid balances are grouped by currency id, with a null id forming its own group. Each
        // unpaid payment adds totalAmount minus saldo, or 0.0 if totalAmount is null. Example:
        // unpaid 100 with saldo 40, plus unpaid 50 with saldo 30, gives 60 + 20 = 80.
        val model = GradesState(
            user = UserModel.fromUser(user.rawUser),
            timetable = timetableItems,
            saldoGroupedByCurrency = paymentList
                .groupBy { it.currency?.id }
                .mapValues { currencyGroup ->
                    currencyGroup.value
                        .filter { it.state == PaymentState.UNPAID }
                        .fold(0.0) { sum, payment ->
                            sum + (payment.totalAmount?.minus(payment.saldo!!) ?: 0.0)
                        }
                },
            unansweredSurveys = surveys.map { CourseItem.fromSurvey(it) }.toMutableList(),
            programmesNews = (wordpressArticles + news.items?.mapNotNull {
                // Articles from both sources are merged, ordered by NewsComparator and then
                // reversed, so the list runs in the opposite of the comparator's order.
                Article.create(it.article, programmes, null, null) }.orEmpty())
                .sortedWith(NewsComparator()).reversed().toMutableList(),
            gradeItems = latestGrades?.mapNotNull {
                // Null entries and grades whose exam report has no course are dropped; a missing
                // report id becomes an empty string.
                if (it == null) return@mapNotNull null
                val course = it.examReport?.course ?: return@mapNotNull null
                GradeItem(
                    id = it.examReport?.id.orEmpty(),
                    valueSymbol = it.valueSymbol,
                    course = LangDictModel(course.name?.pl, course.name?.en),
                    dateModified = it.dateModified
                ) }?.toMutableList(),
            seenGrades = HashSet(),
            lecturerExamReports = graderExams,
            classtypesIndex = classtypes,
            lecturerCourses = courseUnits,
            signableDiplomaExamReports = signableReports.filter { it.id != null }.associateBy { it.id!! },
            lastChecked = Clock.now()
        ).apply {
            // Grades the user has already seen are not shown again
            val seenGrades: HashSet<GradeItem>? =
                ApiVersionStore.get(ApiVersionStore.Key.DASHBOARD_SEEN_GRADES)
            // If nothing is stored, addAll adds the set to itself and it stays empty. Removal
            // matches grade items by GradeItem equality.
            this.seenGrades.addAll(seenGrades ?: this.seenGrades)
            gradeItems?.removeAll(this.seenGrades)
        }
        return model
    }

    /**
     * Reloads when the base expiry says so or when a refresh was requested through the stored
     * flag; a missing flag counts as false.
     */
    override fun isExpired(model: GradesState): Boolean {
        val refreshRequested: Boolean =
            ApiVersionStore.get(ApiVersionStore.Key.REFRESH_DASHBOARD) ?: false
        val needsReload = super.isExpired(model) || refreshRequested
        return needsReload
    }

    override fun cacheModel(model: GradesState) {
        // Stores the model under GradesState.STATE_KEY and resets the refresh flag, so one refresh
        // request causes exactly one reload.
        super.cacheModel(model)
        ApiVersionStore.put(GradesState.STATE_KEY, model)
        ApiVersionStore.put(ApiVersionStore.Key.REFRESH_DASHBOARD, false)
    }
}
