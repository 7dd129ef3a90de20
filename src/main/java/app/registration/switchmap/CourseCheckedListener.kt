/*
 * Reacts to the toggle by copying the fragment's current view-model data with hideClosedRounds set
 * to the checked state, then publishing and caching the copy; nothing happens while the data is
 * null.
 */
package app.registration.switchmap

import android.widget.CompoundButton
import pl.edu.velvaro.mobilny.registrations.courses.RegistrationsFragment

class CourseCheckedListener(
  val fragment: RegistrationsFragment
) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
    fragment.viewModel
      .let { model ->
        model.modelData.value
          ?.copy(hideClosedRounds = isChecked)
          ?.let { newModel ->
            model.modelData.setValue(newModel)
            model.cacheModel(newModel)
          }
      }
  }
}
