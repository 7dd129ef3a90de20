/*
 * Switches the meetings tab to the incoming view: selects that label, hides the calendar-add
 * button and redraws meetings with the flag set to false.
 */
package groups.meetings

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class IncomingMeetingsClickListener(
    private val fragment: GroupFragment,
    private val incomingMeeting: TextView,
    private val allMeetings: TextView,
    private val calendarAdd: ImageButton
) : View.OnClickListener {
    override fun onClick(v: View) {
        incomingMeeting.isSelected = true
        allMeetings.isSelected = false
        calendarAdd.visibility = View.INVISIBLE
        // Requires modelData to already hold a value; a null value throws here.
        val data = fragment.viewModel.modelData.value!!
        fragment.updateMeetings(data, false)
    }
}
