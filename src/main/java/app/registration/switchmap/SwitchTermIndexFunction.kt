package app.registration.switchmap

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.registrations.courses.CoursesViewModel

/**
 * Bound reference to the view model's switchTermIndex, usable as (Int) -> Unit.
 */
private class SwitchTermIndexFunction(model: CoursesViewModel) :
    FunctionReferenceImpl(1, model, CoursesViewModel::class.java, "switchTermIndex", "switchTermIndex(I)V", 0), (Int) -> Unit {

    override fun invoke(i: Int) {
        with((receiver as CoursesViewModel)) {
            // Without a loaded model the switch is ignored.
            val model = mutableModel.value ?: return
            (model as CoursesModel).copy(selectedTermIndex = i).also {
                // The same copy is published and then cached.
                mutableModel.value = it
                cacheModel(it)
            }
        }
    }
}
