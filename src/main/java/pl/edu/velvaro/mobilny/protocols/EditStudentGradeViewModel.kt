/*
 * Builds the grade editing model for one student from three server calls: the exam report, its
 * grade type, and the student's grades in it.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getExamGradeType
import pl.edu.velvaro.mobilny.usosapi.getGraderExam
import pl.edu.velvaro.mobilny.usosapi.getStudentGrades

class EditStudentGradeViewModel(arguments: Bundle) : UsosViewModel<StudentGradesModel>(arguments) {
    // Every load asks the server, so a saved grade shows at once.
    override val isCacheEnabled = false

    /**
     * A missing PROTOCOL_ID or STUDENT_ID throws while the view model is being built.
     */
    private val examId = requireNotNull(arguments.getString("PROTOCOL_ID"))
    private val studentId = requireNotNull(arguments.getString("STUDENT_ID"))

    override suspend fun downloadModel(): StudentGradesModel {
        // The report and grade type requests start before the grades request and are awaited after
        // it, so the calls can overlap.
        val report = async {
            getGraderExam(examId, listOf("id", "description", "course_edition[course|term[id|name|order_key]]"))
        }
        val gradeType = async { getExamGradeType(examId) }
        // Grades are put in session order, and a grade without a session sorts first: sessions 2,
        // none, 1 become none, 1, 2.
        val grades = getStudentGrades(examId, studentId).sortedBy { it.session?.number }
        // A grade type without values gives an empty list.
        return StudentGradesModel(report.await(), grades, gradeType.await().values.orEmpty())
    }
}
