/*
 * Asks the view model for the timetable from the given date, with 7 as the span, and stores the
 * result with that date.
 */
package app.timetable.ui

import java.util.Calendar
import models.TimestampedModel
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel

internal suspend fun <M : TimestampedModel> LoadTimetableLambda(
    viewModel: TimetableViewModel<M>,
    date: Calendar
) {
    val timetable = viewModel.fetchTimetable(date, 7)
    viewModel.updateLiveData(timetable, date)
}
