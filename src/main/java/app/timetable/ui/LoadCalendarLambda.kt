package app.timetable.ui

import app.util2.DateUtils
import models.TimestampedModel

/**
 * Lets the user pick a date, moves it to the start of its week and loads the timetable of that week
 * through the [TimetableViewModel](pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel).
 */
internal suspend fun <M : TimestampedModel> LoadCalendarLambda(view: TimetableView<M>) {
    // If the pick throws, runCatching swallows it and nothing is reloaded.
    runCatching {
        DateUtils.pickDate(view.fragment.parentFragmentManager)!!
    }.onSuccess { calendar ->
        DateUtils.moveToWeekStart(calendar)
        // Dates are reloaded before the new week's timetable starts loading.
        view.reloadDates()
        val model = view.viewModel
        model.runLoading {
            LoadTimetableLambda(model, calendar)
        }
    }
}
