package app.timetable.switchmap

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.timetable.grid.TimetableElement
import pl.edu.uj.mobilny.databinding.TimetableEntryViewBinding

/**
 * A block of the timetable grid: one activity from startMinutes to endMinutes (minutes of the day).
 */
class TimetableEntryView(context: Context) : FrameLayout(context), TimetableElement {
    val binding: TimetableEntryViewBinding = TimetableEntryViewBinding.inflate(LayoutInflater.from(context), this, true)
    var startMinutes: Int = 0
    var endMinutes: Int = 0

    override val startDate: Int get() = startMinutes
    override val endDate: Int get() = endMinutes
    override val view: View get() = this

    fun setOnEntryClickListener(listener: () -> Unit) = setOnClickListener { listener() }
}
