package app.welranor.ui

import gradestate.EmployeeGradeState

/**
 * Initial onGradeUpdated value, so a save click before a handler is assigned does nothing.
 */
object DefaultEmployeeGradeCallback : (EmployeeGradeState) -> Unit {

    override fun invoke(employeeGradeState: EmployeeGradeState) {
        // do nothing
    }
}
