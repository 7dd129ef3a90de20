package app.timetable.switchmap

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.view.Gravity
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * The hour labels of one row of the timetable grid, placed in the hours panel; the current hour is
 * bold.
 */
class HourLabelView(context: Context) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        textSize = 12f
    }

    fun setHours(hours: List<String>) {
        text = hours.joinToString("\n")
    }

    /** Places the label over rect of its parent RelativeLayout. */
    fun setFrame(rect: Rect) {
        layoutParams = RelativeLayout.LayoutParams(
            if (rect.width() > 0) rect.width() else RelativeLayout.LayoutParams.MATCH_PARENT,
            rect.height()
        ).apply { topMargin = rect.top }
    }

    fun setCurrentHour(isCurrent: Boolean) {
        setTypeface(null, if (isCurrent) Typeface.BOLD else Typeface.NORMAL)
    }
}
