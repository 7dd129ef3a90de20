package app.attendance

import pl.edu.velvaro.mobilny.attendance.AttendanceListAttendanceItemView

class ArrowVisibilityProvider(
        val item: AttendanceListAttendanceItemView
) : () -> ImageViewVisibilityProperty2 {
    /**
     * Each call builds a new property bound to this item's arrow image.
     */
    override fun invoke(): ImageViewVisibilityProperty2 {
        return ImageViewVisibilityProperty2(item.binding.imageViewArrow)
    }
}
