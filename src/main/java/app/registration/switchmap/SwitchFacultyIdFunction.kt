/*
 * Works as an (Int) -> Unit callback: it copies the model's current data with the new faculty id,
 * then publishes and caches the copy. Null data means no change.
 */
package app.registration.switchmap

import pl.edu.velvaro.mobilny.registrations.courses.RegistrationsViewModel

class SwitchFacultyIdFunction(private val model: RegistrationsViewModel) : (Int) -> Unit {
  override fun invoke(facultyId: Int) {
    model.modelData.value
      ?.copy(currentFacultyId = facultyId)
      ?.let { newModel ->
        model.modelData.setValue(newModel)
        model.cacheModel(newModel)
      }
  }
}
