/*
 * Builds the profile model for the user whose id comes in the arguments, keyed in the inherited
 * cache by that id. downloadModel starts separate async jobs for basic user data, the terms
 * covering today, exam reports, examinee tests, faculty logos and the timetable, then awaits them
 * all and merges them into one UserModel. Some jobs wait on the basic user data job, so that
 * request is made once and shared. Exam, test and timetable jobs run only when their feature
 * module is enabled for the current user.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.timetable.TimetableRepository
import app.util2.truncateToDay
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.awaitAll
import lifecycle.bindToLifecycle
import localization.LangDictModel
import localization.UserModel
import localization.UserModelStore
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getExamineeExams
import pl.edu.velvaro.mobilny.usosapi.getExamineeTestsList
import pl.edu.velvaro.mobilny.usosapi.getExamrep
import pl.edu.velvaro.mobilny.usosapi.getFaculties
import pl.edu.velvaro.mobilny.usosapi.searchTerms
import time.Clock
import timetable.TimetableEntry
import userdisplay.CourseEditionModel
import userdisplay.EmploymentPositionModel

class UserViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<String, UserModel, UserModelStore>(arguments, UserModelStore::class) {
    /**
     * The bundle must hold USER_ID; the non-null assertion throws if it is missing.
     */
    val userId = arguments.getString("USER_ID")!!
    val repository = TimetableRepository(userId)

    val model: MutableLiveData<UserModel>
        get() = modelData

    /**
     * The cache entry is per user, so two profiles never share a cached model.
     */
    override val cacheKey2: String
        get() = userId

    override suspend fun downloadModel(): UserModel {
        // Awaited here and by the faculty and timetable jobs, so the user data is requested once.
        val userInfoProvider = async {
            val userInfoResult = getBasicUserData(
                listOf(
                    "email_access",
                    "email_url",
                    "phone_numbers",
                    "office_hours",
                    "course_editions_conducted",
                    "homepage_url",
                    "room[id|number|building[location|postal_address]]",
                    "student_programmes[programme[name|level_of_studies|mode_of_studies|faculty[id|name|logo_urls[50x50]]]|status|admission_date]"
                ),
                "[200x200]",
                userId
            )
            userInfoResult
        }
        val termsInfoProvider = async {
            val today = Calendar.getInstance()
            // Today's date is passed as both bounds of the term search, and the results later
            // decide which conducted course editions are kept.
            val todayText = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(today.time)
            val termsResult = searchTerms(todayText, todayText)
            termsResult
        }

        val examIdsFields = listOf(
            "id",
            "description",
            "is_general_report",
            "course_edition"
        )
        // Only exam ids are requested here; failures surface when the reports job awaits this
        // inside its runCatching.
        val studentExamsIdsProvider = (if (FeaturesChecker.isEnabled(Feature.Module.Protocols, UserModel.getCurrent())) {
            async {
                getExamineeExams(userId, listOf("id")).mapNotNull { it.id }
            }
        } else {
            null
        }).bindToLifecycle()
        val studentExamsProvider = if (FeaturesChecker.isEnabled(Feature.Module.Protocols, UserModel.getCurrent())) {
            async {
                runCatching {
                    val examIds = studentExamsIdsProvider.await()
                    examIds.map { examId ->
                        async {
                            getExamrep(examId, examIdsFields)
                        }
                    }.awaitAll()
                }.getOrNull()
            }
        } else {
            null
        }
        val examineeTestsProvider = if (FeaturesChecker.isEnabled(Feature.Module.WelraNor, UserModel.getCurrent())) {
            async {
                runCatching {
                    getExamineeTestsList(userId)
                }.getOrNull()
            }
        } else {
            null
        }
        val employeePositionFacultiesProvider = async {
            // A staffStatus of zero or below counts as not employed. Otherwise every position must
            // have a faculty with an id, or the non-null assertions throw.
            val facultiesIds = if (userInfoProvider.await().staffStatus <= 0) {
                // If not employed, then just return empty array
                emptyList()
            } else {
                userInfoProvider.await().employmentPositions!!.map { it.faculty!!.id!! }
            }
            // Skips the network call when there are no faculty ids.
            if (facultiesIds.isNotEmpty()) {
                getFaculties(
                    facultiesIds,
                    listOf("logo_urls[50x50]")
                )
            } else {
                emptyMap()
            }
        }

        val generateUserTimetableProvider = (if (FeaturesChecker.isEnabled(Feature.Module.Timetable, UserModel.getCurrent())) {
            async {
                // Only employees get a timetable download; everyone else gets an empty list.
                if (userInfoProvider.await().staffStatus <= 0) {
                    // If not employed, then just return empty array
                    emptyList<TimetableEntry>()
                } else {
                    loadUserTimetable()
                }
            }
        } else {
            null
        }).bindToLifecycle()

        val userInfo = userInfoProvider.await()
        val userTimetable = generateUserTimetableProvider.await()
        val termsInfo = termsInfoProvider.await()
        val employeePositionFaculties = employeePositionFacultiesProvider.await()
        // A disabled module leaves the provider null, which also yields an empty list.
        val studentExams = studentExamsProvider?.await() ?: listOf()
        val examineeTests = examineeTestsProvider?.await() ?: listOf()

        val user = UserModel(userInfo).apply {
            employmentPositions = EmploymentPositionModel.fromEmploymentPositions(
                userInfo.employmentPositions,
                employeePositionFaculties
            )
            officeHours = userInfo.officeHours.let { LangDictModel(it?.pl, it?.en) }
            timetable = userTimetable
            room = userInfo.room
            homepage = userInfo.homepageUrl
            lastUpdateTimestampMs = Clock.now()
            studentProgrammes = userInfo.studentProgrammes ?: listOf()
            // Empty phone entries are dropped before display.
            phoneNumbers = userInfo.phoneNumbers?.filter { it.isNotEmpty() } ?: listOf()
            this.studentExams = studentExams
            this.examineeTests = examineeTests
            // Example: if today's terms have ids A and B, a conducted edition in term C, or with
            // no term, is filtered out below, while editions in A or B are kept.
            val selectedTermIds = termsInfo.mapNotNull { it.id }
            courseEditionsConducted = userInfo.courseEditionsConducted?.filter {
                it.term?.id in selectedTermIds
            }?.map {
                val courseEdition = CourseEditionModel()
                it.course?.let { course ->
                    courseEdition.courseId = course.id
                    courseEdition.courseName = course.name.let { name -> LangDictModel(name?.pl, name?.en) }
                }
                courseEdition.termId = it.term?.id
                courseEdition
            } ?: listOf()
        }
        return user
    }

    suspend fun loadUserTimetable(): List<TimetableEntry> {
        // The start is cut back to the beginning of today, and the repository covers
        // DEFAULT_DOWNLOAD_DAYS_RANGE days from there.
        val today = Calendar.getInstance().apply { truncateToDay() }
        val timetableResults = repository.fetch(DEFAULT_DOWNLOAD_DAYS_RANGE, today)
        // Only the merged entries from the fetch result are returned.
        return timetableResults.merged
    }

    companion object {
        const val DEFAULT_DOWNLOAD_DAYS_RANGE = 14
    }
}
