package pl.edu.velvaro.mobilny.GradesModule

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getUserCourses
import pl.edu.velvaro.mobilny.usosapi.getUserExamReports

/**
 * Loads the student's courses and exam reports together. Opened for one exam (a new grade) it
 * always downloads, so the new grade is there.
 */
class GradesViewModel(arguments: Bundle) : UsosViewModel<GradesModel>(arguments) {
    override val isCacheEnabled = !arguments.containsKey("EXAM_ID")

    override suspend fun downloadModel(): GradesModel {
        val courses = async { getUserCourses() }
        val reports = async { getUserExamReports() }
        val userCourses = courses.await()
        return GradesModel(userCourses.terms.orEmpty(), userCourses.courseEditions.orEmpty(), reports.await())
    }
}
