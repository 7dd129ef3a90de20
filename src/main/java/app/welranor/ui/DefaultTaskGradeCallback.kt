/*
 * Ignores every points state passed to it, acting as a do-nothing callback.
 */
package app.welranor.ui

import adapters.TestStudentPoints

object DefaultTaskGradeCallback : (TestStudentPoints) -> Unit {

    override fun invoke(gradeState: TestStudentPoints) {
        // do nothing
    }
}
