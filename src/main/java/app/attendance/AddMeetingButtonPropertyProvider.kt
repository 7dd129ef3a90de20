/*
 * Exposes the header's add-meeting button visibility as a settable Boolean property, so callers
 * can read or change it through a provider.
 */
package app.attendance

import androidx.core.view.isVisible
import kotlin.reflect.KMutableProperty0
import pl.edu.velvaro.mobilny.attendance.AttendanceListHeaderView

/**
 * Each call binds a new reference to the current binding's button.
 */
internal fun AttendanceListHeaderView.addMeetingButtonPropertyProvider(): () -> ButtonVisibilityProperty =
    { binding.addMeetingButton::isVisible }

/**
 * The visibility of the header's add-meeting button.
 */
class AddMeetingButtonPropertyProvider(header: AttendanceListHeaderView) :
    () -> KMutableProperty0<Boolean> by header.addMeetingButtonPropertyProvider()
