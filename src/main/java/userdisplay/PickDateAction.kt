/*
 * Lets the user pick a date, normalizes it, and queues an UpdateCalendarLambda on the fragment's
 * UserViewModel to load the timetable for that date.
 */
package userdisplay

import app.util2.DateUtils
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.userdisplay.UserViewModel

class PickDateAction(private val fragment: UserDisplayFragment, private val scope: CoroutineScope?) {
    suspend fun pickDate() {
        // A failed or cancelled pick leaves the shown timetable unchanged.
        runCatching { DateUtils.pickDate(fragment.parentFragmentManager)!! }
                .onSuccess { cal: Calendar ->
                    DateUtils.normalizeDate(cal)
                    // The cast throws if the fragment's view model is not a UserViewModel.
                    val vm = fragment.viewModel as UserViewModel
                    vm.runTask(UpdateCalendarLambda(vm, cal))
                }
    }
}
