/*
 * Selects a term by index: copies the view model's current model with that index, publishes it,
 * then caches it.
 */
package app.registration.switchmap

import pl.edu.velvaro.mobilny.registrations.courses.CoursesViewModel

class SwitchTermIndexFunction(private val receiver: CoursesViewModel) :
    (Int) -> Unit {

    override fun invoke(i: Int) {
        with(receiver) {
            // Without a model, nothing is published or cached.
            val model = modelData.value ?: return
            model.copy(selectedTermIndex = i).also {
                modelData.value = it

                cacheModel(it)
            }
        }
    }
}
