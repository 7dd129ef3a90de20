/*
 * Each call builds a new visibility property bound to the item binding's arrow image.
 */
package app.attendance

import pl.edu.velvaro.mobilny.attendance.AttendanceListAttendanceItemView

class ArrowVisibilityProvider(
        val item: AttendanceListAttendanceItemView
) : () -> ArrowImageVisibilityProperty {
    override fun invoke(): ArrowImageVisibilityProperty {
        return ArrowImageVisibilityProperty(item.binding.imageViewArrow)
    }
}
