package app.welranor.ui

import gradestate.PointsEditState

/**
 * Initial onPointsUpdated value, so points accepted before a handler is set are dropped.
 */
object DefaultTaskGradeCallback : (PointsEditState) -> Unit {

    override fun invoke(gradeState: PointsEditState) {
        // do nothing
    }
}
