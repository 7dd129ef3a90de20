package app.welranor.ui

import adapters.TestStudentPoints as PointsEditState

/**
 * Initial onPointsUpdated value, so points accepted before a handler is set are dropped.
 */
object DefaultTaskGradeCallback : (PointsEditState) -> Unit {

    override fun invoke(gradeState: PointsEditState) {
        // do nothing
    }
}
