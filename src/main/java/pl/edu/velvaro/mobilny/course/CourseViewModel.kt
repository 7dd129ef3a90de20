/*
 * Builds the data for one course screen, optionally scoped to a term, by starting USOS API
 * requests concurrently and combining their results into a CourseModel. Requests that need another
 * request's result await it inside their own async block, so independent calls still overlap. The
 * cached base class stores each result under a key made from the course and term ids.
 */
package pl.edu.velvaro.mobilny.course

import android.os.Bundle
import course.CourseModel
import course.CourseModelAdapter
import java.util.Calendar
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourse
import pl.edu.velvaro.mobilny.usosapi.getCourseEdition
import pl.edu.velvaro.mobilny.usosapi.getCourseTimetable
import pl.edu.velvaro.mobilny.usosapi.getFaculty
import pl.edu.velvaro.mobilny.usosapi.getTerm
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo
import app.util2.truncateToDay
import app.util2.formatDate
import app.utils.collectBuildingIds

class CourseViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<String, CourseModel, CourseModelAdapter>(arguments, CourseModelAdapter::class) {
    /**
     * A missing COURSE_ID falls back to an empty string instead of failing here.
     */
    private val courseId = arguments.getString("COURSE_ID") ?: ""
    private val termId = arguments.getString("TERM_ID")

    /**
     * Different terms of the same course are cached separately, and a null term yields a key such
     * as "123/null".
     */
    override val cacheKey2: String
        get() = "$courseId/$termId"

    override suspend fun downloadModel(): CourseModel {
        val course = async { getCourse(courseId, listOf("id", "name", "attributes", "description", "fac_id", "homepage_url", "bibliography", "learning_outcomes", "assessment_criteria", "practical_placement")) }
        // Waits for the course to learn its faculty id, and the !! throws if the course has none.
        val faculty = async { getFaculty(course.await().facId!!, listOf("phone_numbers", "postal_address", "path[id]", "logo_urls[50x50]")) }

        if (termId != null) {
            val courseEdition = async { getCourseEdition(courseId, termId) }
            val coordinatorsLecturers = async {
                val edition = courseEdition.await()
                // The union removes duplicates, so a person who is both coordinator and lecturer
                // is requested once; null lists and null ids are dropped.
                getUsersInfo((edition.coordinators ?: emptyList()).mapNotNull { it.id }.union((edition.lecturers ?: emptyList()).mapNotNull { it.id }).toList())
            }
            val term = async { getTerm(termId, listOf("name")) }

            val currentDate = Calendar.getInstance()
            currentDate.truncateToDay()
            val timetable = async { getCourseTimetable(courseId, termId, currentDate.time.formatDate()) }
            // Needs the timetable first to know which building ids occur in it.
            val buildings = async { getBuildingsLocations(collectBuildingIds(timetable.await())) }

            return CourseModel.build(course.await(), courseEdition.await(), faculty.await(), timetable.await(), coordinatorsLecturers.await(), buildings.await(), term.await())
        }

        // Without a term only the course and its faculty are loaded.
        return CourseModel.build(course.await(), null, faculty.await(), null, null, null, null)
    }

}
