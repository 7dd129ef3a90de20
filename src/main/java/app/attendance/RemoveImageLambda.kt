package app.attendance

import pl.edu.velvaro.mobilny.attendance.AttendanceListAttendanceItemView
import app.attendance.ArrowImageVisibilityProperty as RegistrationSwitchMaps

class RemoveImageLambda(
  val view: AttendanceListAttendanceItemView
) : Function0<RegistrationSwitchMaps> {
  /**
   * Each call wraps the item's remove image in a new RegistrationSwitchMaps.
   */
  override fun invoke(): RegistrationSwitchMaps =
    RegistrationSwitchMaps(view.binding.imageViewRemove)
}
