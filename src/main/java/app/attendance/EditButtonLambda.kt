/*
 * Returns a bound reference to the header's editButton visibility, so callers can read or toggle
 * it.
 */
package app.attendance

import androidx.core.view.isVisible
import kotlin.reflect.KMutableProperty0
import pl.edu.velvaro.mobilny.attendance.AttendanceListHeaderView

class EditButtonLambda(
    private val header: AttendanceListHeaderView
) : () -> KMutableProperty0<Boolean> {

    override fun invoke() = header.binding.editButton::isVisible
}
