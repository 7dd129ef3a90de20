/*
 * Ignores every grade state passed to it; it is EmployeeGradeView's default onGradeUpdated.
 */
package app.welranor.ui

import adapters.TestStudentGrade

object DefaultEmployeeGradeCallback : (TestStudentGrade) -> Unit {

    override fun invoke(employeeGradeState: TestStudentGrade) {
        // do nothing
    }
}
