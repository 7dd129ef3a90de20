/*
 * Builds a serializable, timestamped course view from API entities: a course, an optional edition,
 * a faculty unit, timetable entries, user and building lookups and a term. The factory copies the
 * text fields into LangDictModel values and resolves edition staff by id through the user map. It
 * sorts that staff by last name, then first name, and groups timetable activities into seven
 * weekday lists. Each list field ends up non-null, and timetable always holds exactly seven lists.
 */
package course

import models.TimestampedModel
import app.util2.weekdayIndex
import localization.LangDictModel
import localization.TermModel
import localization.UserModel
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.entities.users.User
import time.Clock
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class CourseModel(
    val courseId: String?,
    val facultyId: String?,

    val name: LangDictModel?,

    val facultyName: LangDictModel?,
    val facultyLogoUrl: String?,

    val description: LangDictModel?,
    val shortDescription: LangDictModel?,
    val bibliography: LangDictModel?,
    val learningOutcomes: LangDictModel?,
    val assessmentCriteria: LangDictModel?,
    val practicalPlacement: LangDictModel?,

    val coordinators: List<UserModel>,
    val lecturers: List<UserModel>,

    val attributes: List<CourseAttribute>,

    val timetable: List<List<CourseActivity>>,
    val termsConducted: List<TermModel>,

    val homepageUrl: String?,

    val courseTermName: LangDictModel?,
    override var lastUpdateTimestampMs: Long
) : Serializable, TimestampedModel {
    companion object Factory {
        /**
         * Only course is required; a null users map or edition leaves coordinators and lecturers
         * empty.
         */
        fun build(
            course: Course,
            edition: CourseEdition?,
            facultyEntity: Unit?,
            timetable: List<TimetableCourseEdition>?,
            users: Map<String, User>?,
            buildings: Map<String, Building>?,
            term: Term?
        ): CourseModel {
            val usersMap = users ?: mapOf()

            // Null attribute entries are skipped, but an attribute whose values list is null keeps
            // null values rather than an empty list.
            val attributes = course.attributes?.mapNotNull { a ->
                a?.let {
                    val langDict = LangDictModel(it.name?.pl, it.name?.en)
                    val values = it.values?.map { v -> LangDictModel(v?.pl, v?.en) }
                    CourseAttribute(langDict, values)
                }
            }.orEmpty()

            val terms = course.termsConducted?.mapNotNull { t ->
                t?.let {
                    val langDict = it.name?.let { d -> LangDictModel(d.pl, d.en) }
                    // A term without an order key gets order key 0.
                    TermModel(it.id, langDict, it.orderKey?.toLong() ?: 0L)
                }
            }.orEmpty()

            // Ties on last name fall back to first name, and compareValues orders a null name
            // before any non-null one.
            val nameTieBreakComparator = NameTieBreakComparator(LastNameComparator())

            // Staff ids with no entry in usersMap are dropped here, before conversion and sorting.
            val coordinators = edition?.coordinators?.mapNotNull { usersMap[it.id] }
                ?.map { UserModel.fromUser(it) }
                ?.sortedWith(nameTieBreakComparator)
                .orEmpty()

            val lecturers = edition?.lecturers?.mapNotNull { usersMap[it.id] }
                ?.map { UserModel.fromUser(it) }
                ?.sortedWith(nameTieBreakComparator)
                .orEmpty()

            return CourseModel(
                course.id,
                facultyEntity?.id,

                LangDictModel.fromDict(course.name),

                LangDictModel.fromDict(facultyEntity?.name),
                facultyEntity?.logoUrls?.photo50x50,

                LangDictModel.fromDict(course.description),
                LangDictModel.fromDict(course.shortDescription),
                LangDictModel.fromDict(course.bibliography),
                LangDictModel.fromDict(course.learningOutcomes),
                LangDictModel.fromDict(course.assessmentCriteria),
                LangDictModel.fromDict(course.practicalPlacement),

                coordinators,
                lecturers,

                attributes,

                activitiesByWeekday(CourseActivity.fromTimetable(timetable, buildings)),
                terms,

                course.homepageUrl,

                LangDictModel.fromDict(term?.name),
                Clock.now()
            )
        }

        // Splits activities into seven lists, one per weekday of their start time.
        fun activitiesByWeekday(activities: List<CourseActivity>): List<List<CourseActivity>> {
            // Each weekday list rescans all activities, so every start time is parsed seven times;
            // an activity with a null or unparseable start time appears in no list.
            return List(7) { weekday ->
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                val calendar = Calendar.getInstance()
                activities.filter {
                    try {
                        it.startTime?.let { date ->
                            calendar.time = format.parse(date)!!
                            // For example, an activity whose parsed start gives weekdayIndex 2
                            // lands only in list 2.
                            calendar.weekdayIndex() == weekday
                        } ?: false
                    }
                    catch (e: ParseException) {
                        false
                    }
                }
            }
        }

        private class LastNameComparator : Comparator<UserModel> {
            override fun compare(userModel: UserModel, other: UserModel): Int {
                return compareValues(userModel.lastName, other.lastName)
            }
        }

        /**
         * Consults the wrapped comparator first and compares first names only when it reports a
         * tie.
         */
        private class NameTieBreakComparator (
            private val comparator: Comparator<UserModel>
        ) : Comparator<UserModel> {
            override fun compare(userModel: UserModel, other: UserModel): Int {
                val primaryResult = comparator.compare(userModel, other)
                if (primaryResult != 0) return primaryResult
                return compareValues(userModel.firstName, other.firstName)
            }
        }
    }
}
