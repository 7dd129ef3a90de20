package app.attendance

import pl.edu.velvaro.mobilny.attendance.AttendanceListAttendanceItemView

class RemoveImageLambda(
  val view: AttendanceListAttendanceItemView
) : Function0<RemoveImageVisibilityProperty> {
  /**
   * Each call wraps the item's remove image in a new RemoveImageVisibilityProperty.
   */
  override fun invoke(): RemoveImageVisibilityProperty =
    RemoveImageVisibilityProperty(view.binding.imageViewRemove)
}
