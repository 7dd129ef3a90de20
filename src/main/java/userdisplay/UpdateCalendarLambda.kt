/*
 * Suspend task that runs TimetableFetchLambda for the given date and stores the fetched entries
 * and that date in the view model.
 */
package userdisplay

import java.util.Calendar
import kotlinx.coroutines.coroutineScope
import app.timetable.TimetableFetchLambda
import pl.edu.velvaro.mobilny.userdisplay.UserViewModel

class UpdateCalendarLambda(private val model: UserViewModel, private val calendar: Calendar) : suspend () -> Unit {
    override suspend fun invoke() {
        val lambda = TimetableFetchLambda(model.repository, 7, calendar)
        // coroutineScope returns only after every child coroutine started by the fetch has
        // finished.
        val merger = coroutineScope(lambda)
        val entries = merger.entries
        model.updateModel { it.anotherWeekTimetable = entries; it.anotherWeekDate = calendar }
    }
}
