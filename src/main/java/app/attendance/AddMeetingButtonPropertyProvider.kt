package app.attendance

import view.children.isVisible
import pl.edu.velvaro.mobilny.attendance.AttendanceListHeaderView

/**
 * Returns a property reference bound to this header's add-meeting button.
 */
internal fun AttendanceListHeaderView.addMeetingButtonPropertyProvider(): () -> ButtonVisibilityProperty =
    { binding.addMeetingButton::isVisible }
