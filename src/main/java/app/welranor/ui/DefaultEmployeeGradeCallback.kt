package app.welranor.ui

import adapters.TestStudentGrade as EmployeeGradeState

/**
 * Initial onGradeUpdated value, so a save click before a handler is assigned does nothing.
 */
object DefaultEmployeeGradeCallback : (EmployeeGradeState) -> Unit {

    override fun invoke(employeeGradeState: EmployeeGradeState) {
        // do nothing
    }
}
