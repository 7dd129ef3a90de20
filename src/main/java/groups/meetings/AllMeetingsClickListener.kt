/*
 * Switches the meetings tab to the all-meetings view: selects that label, shows the calendar-add
 * button and redraws meetings with the flag set to true.
 */
package groups.meetings

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class AllMeetingsClickListener(
    private val fragment: GroupFragment,
    private val incomingMeeting: TextView,
    private val allMeetings: TextView,
    private val calendarAdd: ImageButton
) : View.OnClickListener {
    override fun onClick(v: View) {
        incomingMeeting.isSelected = false
        allMeetings.isSelected = true
        calendarAdd.visibility = View.VISIBLE
        // Requires modelData to already hold a value; a null value throws here.
        val data = fragment.viewModel.modelData.value!!
        fragment.updateMeetings(data, true)
    }
}
