/*
 * Shows one course group: a header with course, class type and group, term, lecturers, an
 * attendance entry and a meetings section, above a ListView of participants. createMainView
 * inflates the layout and the header and wires the two meeting filters, which start on the
 * upcoming-meetings view. bindData fills the header from a GroupDetails, calls updateMeetings for
 * the upcoming view and installs the participants adapter. updateMeetings rebuilds the meeting
 * rows and stores each GroupMeeting as a tag on its row's calendar and map buttons, which their
 * click handlers read back. bindData and updateMeetings both read the lateinit header, so
 * createMainView must run before either of them.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.launch

import groups.meetings.AllMeetingsClickListener
import groups.meetings.AttendanceClickListener
import groups.meetings.CalendarAddClickListener
import groups.meetings.CourseClickListener
import groups.meetings.IncomingMeetingsClickListener
import groups.meetings.MeetingsSyncJob
import groups.meetings.ParticipantItem
import groups.meetings.ParticipantsAdapter
import groups.meetings.PersonClickListener
import groups.meetings.PersonMailClickListener
import groups.meetings.SendMailClickListener

import pl.edu.uj.mobilny.databinding.FragmentGroupBinding

import groupmodels.GroupDetails
import groupmodels.GroupMeeting

import models.TimestampedModel

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

import app.util2.DateUtils
import app.util2.IntentHelper
import app.util2.GenderedStringRes
import app.util2.FragmentNavigator

import strings.StringUtils

class GroupFragment: UsosFragment<GroupViewModel, GroupDetails>(GroupViewModel::class) {
    /**
     * Fixed navigation item id returned by the navigationItemId getter below.
     */
    private val navItemId: Int = R.id.nav_none
    override val titleResId = R.string.fragment_course_group_titile
    /**
     * Both are assigned only in createMainView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentGroupBinding
    lateinit var header: View

    override val navigationItemId: Int get() = navItemId

    /**
     * requireContext throws IllegalStateException if the fragment is not attached, so this getter
     * works only while it is attached.
     */
    val fragmentHost: Context get() = requireContext()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Runs on every permission result, whatever the request code or grant results, and starts
        // MeetingsSyncJob for this fragment from the lifecycle scope.
        lifecycleScope.launch { MeetingsSyncJob(this@GroupFragment, false) }
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Passing true attaches the inflated root to the container; that same root is returned at
        // the end of this method.
        binding = FragmentGroupBinding.inflate(inflater, container, true)
        // Dodanie przycisków wyboru spotkań
        val inflater1 = LayoutInflater.from(requireContext())
        // The list is passed as the parent only to get layout params; the header is not attached
        // here but added as a list header further down.
        header = inflater1.inflate(R.layout.fragment_group_header, binding.listView, false)

        val incomingMeetingsFilter = header.findViewById<TextView>(R.id.incomingMeetingsFilter)
        val allMeetingsFilter = header.findViewById<TextView>(R.id.allMeetingsFilter)
        val imageButtonAddAllMeetings = header.findViewById<ImageButton>(R.id.imageButtonAddAllMeetings)

        // This initial state matches the upcoming-only meetings that bindData requests; INVISIBLE
        // keeps the button's space in the layout.
        incomingMeetingsFilter.isSelected = true
        imageButtonAddAllMeetings.visibility = View.INVISIBLE


        // Both filter listeners get the same three views, so whichever filter is tapped can update
        // the selection of both and the add-all button.
        incomingMeetingsFilter.setOnClickListener(
            IncomingMeetingsClickListener(
                this,
                incomingMeetingsFilter,
                allMeetingsFilter,
                imageButtonAddAllMeetings
            )
        )

        allMeetingsFilter.setOnClickListener(
            AllMeetingsClickListener(
                this,
                incomingMeetingsFilter,
                allMeetingsFilter,
                imageButtonAddAllMeetings
            )
        )

        imageButtonAddAllMeetings.setOnClickListener(CalendarAddClickListener(this))
        // The header is added as non-selectable before bindData sets the adapter.
        binding.listView.addHeaderView(header, null, false)
        return binding.root
    }

    override fun bindData(dataWrapper: GroupDetails) {
        // Example: with a class type and group number "3", fields holds the localized class type
        // and the group text formatted with "3", joined by ", ". With a null class type, fullName
        // is an empty string.
        val fields: MutableList<String>

        if (dataWrapper.classType != null) {
            fields = mutableListOf(
                StringUtils.localize(dataWrapper.classType),
                resources.getString(
                    R.string.fragment_groups_list_group_text,
                    if (dataWrapper.groupNumber.isNotBlank()) dataWrapper.groupNumber else ""
                )
            )
        } else
            fields = mutableListOf()

        val fullName = fields.joinToString(", ")

        val textViewCourseName = header.findViewById<TextView>(R.id.textViewCourseName)
        val classTypeContainer = header.findViewById<LinearLayout>(R.id.classTypeContainer)
        textViewCourseName.text = StringUtils.localize(dataWrapper.courseName)
        val textViewClasstypeAndGroup = header.findViewById<TextView>(R.id.textViewClasstypeAndGroup)
        textViewClasstypeAndGroup.text = fullName

        // The container carries the course and term ids as tags and is itself passed to
        // CourseClickListener.
        classTypeContainer.setTag(R.id.course_id, dataWrapper.courseId)
        classTypeContainer.setTag(R.id.term_id, dataWrapper.termId)
        classTypeContainer.setOnClickListener(CourseClickListener(this, classTypeContainer))
        FragmentNavigator.applyClickFeedback(classTypeContainer, requireContext(), true)

        val textViewTerm = header.findViewById<TextView>(R.id.textViewTerm)
        textViewTerm.text = StringUtils.localize(dataWrapper.termName)

        val textViewCourseId = header.findViewById<TextView>(R.id.textViewCourseId)
        textViewCourseId.text = if (dataWrapper.courseId.isNotBlank()) dataWrapper.courseId else ""

        val imageButtonGroupMail = header.findViewById<View>(R.id.imageButtonGroupMail)

        imageButtonGroupMail.setOnClickListener(SendMailClickListener(this))

        // prowadzący
        val teachersContainer = header.findViewById<LinearLayout>(R.id.layoutLecturersContainer)
        val textViewTeachers = header.findViewById<TextView>(R.id.textViewLecturersText)
        // Clearing first stops a repeated bind from appending a second set of lecturer views.
        teachersContainer.removeAllViews()

        if (dataWrapper.lecturers.isEmpty()) {
            textViewTeachers.visibility = View.GONE
        } else {
            textViewTeachers.visibility = View.VISIBLE

            // Lecturers are shown in their natural sort order, one PersonView each, with separate
            // mail and person click handlers.
            for (lecturer in dataWrapper.lecturers.sorted()) {
                val personView = PersonView(requireContext())
                personView.bindUser(lecturer, null)
                personView.setOnMailClickListener(PersonMailClickListener(personView, this, lecturer))
                personView.setOnPersonClickListener(PersonClickListener(this, lecturer))
                teachersContainer.addView(personView)
            }
        }

            // Listę obecności
            val attendanceVisible = dataWrapper.attendanceEnabled && FeaturesChecker.isEnabled(Feature.Module.Attendance)

            // The attendance section appears only when the group has attendance enabled and the
            // Attendance module is enabled.
            val attendanceGroup = header.findViewById<View>(R.id.attendanceGroup)
            attendanceGroup.visibility = if (attendanceVisible) View.VISIBLE else View.GONE

            // tytuł listy obecności z licznikiem w nawiasie
            val textViewAttendance = header.findViewById<TextView>(R.id.textViewAttendance)
            // Example: attendanceCount 4 gives the title followed by " (4)"; a count of 0 or less
            // gives the bare title.
            textViewAttendance.text = if (dataWrapper.attendanceCount > 0) {
                val label = requireContext().getString(R.string.attendance_list_title)
                val count = dataWrapper.attendanceCount
                "$label ($count)"
            } else {
                requireContext().getString(R.string.attendance_list_title)
            }

            // listener
            header
                .findViewById<View>(R.id.attendanceClickOverlay)
                .setOnClickListener(AttendanceClickListener(this, dataWrapper))

        // A fresh bind always builds the upcoming-only meetings view.
        updateMeetings(dataWrapper, false)

        // Participants are sorted, wrapped in ParticipantItem and converted to an array for the
        // adapter.
        val adapterData = dataWrapper.participants.sorted().map { u -> ParticipantItem(u, requireContext()) }.toTypedArray()
        val adapter = ParticipantsAdapter(requireContext(), parentFragmentManager, adapterData)
        val textViewParticipantsText =  header.findViewById<TextView>(R.id.textViewParticipantsText)
        val separator4 =  header.findViewById<View>(R.id.separator4)
        // Safe calls let a layout without these views still bind; the participants label and
        // separator are hidden when there is no one to list.
        if(adapterData.isEmpty()) {
            textViewParticipantsText?.visibility = View.GONE
            separator4?.visibility = View.GONE
        } else {
            textViewParticipantsText?.visibility = View.VISIBLE
            separator4?.visibility = View.VISIBLE
        }
        binding.listView.adapter = adapter
    }

    companion object {
        @SuppressLint("ResourceType")
        val meetingConfirmPlurals = GenderedStringRes(
            R.plurals.fragment_group_meetings_are_you_sure_male,
            R.plurals.fragment_group_meetings_are_you_sure_female
        )
    }


    /**
     * With allMeetings true every meeting is listed. Otherwise only meetings whose start parses
     * and lies after the current time are kept, then the first two of them in list order. Example:
     * a list [past, A, B, C] with A, B and C in the future yields [A, B].
     */
    fun updateMeetings(dataWrapper: GroupDetails, allMeetings: Boolean) {
        // dateFormat parses the stored start and end strings; sdf renders a day label from the
        // weekday, day, full month name and year in the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val sdf = SimpleDateFormat("E d MMMM yyyy", Locale.getDefault())

        // When the Timetable module is off, the final visibility step hides the whole meetings
        // section.
        val hideAddCalendarButton = !FeaturesChecker.isEnabled(Feature.Module.Timetable)

        val meetingsContainer = header.findViewById<LinearLayout>(R.id.layoutMeetingsContainer)
        val meetingsGroup = header.findViewById<View>(R.id.meetingsGroup)
        val textViewNoMeetings = header.findViewById<TextView>(R.id.textViewNoMeetings)

        val meetings = if (allMeetings)
            dataWrapper.meetings
        else
            dataWrapper.meetings?.filter {
                // The current time is read for each meeting, and each start is compared against
                // it.
                val c = Calendar.getInstance()

                it.start?.let { start ->
                    try {
                        dateFormat.parse(start)!!.after(c.time)
                    } catch (e: ParseException) {
                        false
                    }
                } ?: false
            }?.take(2)

        // Old rows are removed so that switching filters replaces the list rather than adding to
        // it.
        meetingsContainer.removeAllViews()
        meetings?.forEach {
            val inflater = LayoutInflater.from(requireContext())
            val tempView = inflater.inflate(R.layout.fragment_group_meeting, meetingsContainer, false)

            // A null result from formatTimeRange is shown as an empty time.
            val formattedDate = DateUtils.formatTimeRange(it.start, it.end) ?: ""

            val textViewDate = tempView.findViewById<TextView>(R.id.textViewDate)
            // The all-meetings view keeps a meeting with a missing or unparseable start, which
            // gets no date.
            textViewDate.text = it.start?.let { start ->
                try {
                    sdf.format(dateFormat.parse(start)!!)
                } catch (e: ParseException) {
                    null
                }
            } ?: ""

            val textViewTime = tempView.findViewById<TextView>(R.id.textViewTime)
            textViewTime.text = formattedDate

            /**
             *  Dodaje spotkanie do kalendarza
             */
            val buttonCalendar = tempView.findViewById<ImageButton>(R.id.imageButtonCalendar)
            // The meeting comes from the button's tag, read at click time. It returns without
            // action if the course name, class type or location is null. A missing start or end
            // becomes timestamp 0, and a parse failure only prints the stack trace.
            buttonCalendar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (v == null)
                        return
                    val fragment = this@GroupFragment

                    val meeting = v.tag as GroupMeeting? ?: return
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    val model = viewModel.modelData.value!!

                    try {
                        if (model.courseName == null || model.classType == null || meeting.location == null)
                            return@onClick

                        val name = "${StringUtils.localize(model.courseName)} - ${StringUtils.localize(model.classType)}"
                        val description = "${StringUtils.localize(meeting.location!!.name)} ${meeting.location!!.roomNumber}"
                        val starttimestamp = if (meeting.start != null) dateFormat.parse(meeting.start!!)!!.time else 0L
                        val endtimestamp = if (meeting.end != null) dateFormat.parse(meeting.end!!)!!.time else 0L

                        IntentHelper.addCalendarEvent(
                            name,
                            description,
                            starttimestamp,
                            endtimestamp,
                            fragment.requireContext()
                        )
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                }
            })

            // The tag is set after the listener, which is fine because the listener reads it only
            // when clicked.
            buttonCalendar.tag = it

            /** Odnośnik do mapy */
            val buttonLocation = tempView.findViewById<ImageButton>(R.id.imageButtonLocation)
            // The map opens only when the meeting's location has coordinates; otherwise the click
            // does nothing.
            buttonLocation.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (v == null)
                        return
                    val fragment = this@GroupFragment
                    val meeting = v.tag as GroupMeeting?
                    val geo =  meeting?.location?.location

                    val name = StringUtils.localize(meeting?.location?.name)

                    geo?.let {
                        IntentHelper.openMapLocation(it.latitude, it.longitude, name, fragment.requireContext())
                    }
                }
            })
            buttonLocation.tag = it

            val roomToDisplay = tempView.findViewById<TextView>(R.id.textViewRoomNumber)
            // The room number is passed as is, null included, to the room-number format string.
            roomToDisplay.text = resources.getString(
                R.string.fragment_timetable_room_number,
                it.location?.roomNumber
            )

            val facultyName = tempView.findViewById<TextView>(R.id.textViewFaculty)
            facultyName.text = StringUtils.localize(it.location?.name)

            meetingsContainer.addView(tempView)
        }

        // An empty or null result, such as upcoming mode when every meeting is past, shows the
        // no-meetings text in place of the rows.
        if (meetings.isNullOrEmpty()) {
            textViewNoMeetings.visibility = View.VISIBLE
            meetingsContainer.visibility = View.GONE
        }
        else {
            textViewNoMeetings.visibility = View.GONE
            meetingsContainer.visibility = View.VISIBLE
        }

        // This overrides the step above. If the Timetable module is off, or the group has no
        // meetings at all, the whole section and both inner views are hidden. It tests the
        // unfiltered meetings list, so a group with only past meetings still shows the section
        // with its no-meetings text.
        if (!hideAddCalendarButton && !dataWrapper.meetings.isNullOrEmpty()) {
            meetingsGroup?.visibility = View.VISIBLE
        } else {
            meetingsGroup?.visibility = View.GONE
            textViewNoMeetings.visibility = View.GONE
            meetingsContainer.visibility = View.GONE
        }
    }

}
