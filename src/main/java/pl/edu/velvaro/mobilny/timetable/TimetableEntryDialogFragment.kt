/*
 * Builds an Android dialog that shows one timetable entry: its time, class type, course code and
 * name, lecturers and, unless hidden, where it takes place. The entry, the hide-location flag and
 * a date live in the fragment arguments; onCreateDialog reads them back, inflates the big
 * timetable layout, fills its views and attaches click listeners for the map location, adding a
 * meeting, the course panel and the room. Views whose text ends up blank are dropped from
 * accessibility after filling.
 */
package pl.edu.velvaro.mobilny.timetable

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import pl.edu.uj.mobilny.databinding.FragmentTimetableActivityViewBigBinding as TimetableViewBigBinding
import colors.ClassColors
import app.util2.toCalendar
import calendar.CalendarFormatter
import listeners.AddMeetingClickListener
import listeners.MeetingLocationClickListener
import listeners.RoomClickListener
import listeners.TimetablePanelClickListener
import timetable.TimetableEntry
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import strings.StringUtils
import java.util.Calendar

class TimetableEntryDialogFragment @JvmOverloads constructor(
    model: TimetableEntry? = null,
    hideLocation: Boolean = false,
    entryDate: Calendar? = null
) : DialogFragment() {
    init {
        // Arguments are written only when a model is given, so passing no model also drops
        // hideLocation and entryDate, and the getters fall back to null and false.
        if (model != null) arguments = bundleOf("model" to model, "hideLocation" to hideLocation, "entryDate" to entryDate)
    }

    // Kept in the arguments, so the dialog Android recreates (after a rotation, say) shows them again.
    private val model get() = arguments?.getSerializable("model") as TimetableEntry?
    private val hideLocation get() = arguments?.getBoolean("hideLocation") ?: false
    /**
     * The date is only passed on to RoomClickListener.
     */
    private val entryDate get() = arguments?.getSerializable("entryDate") as Calendar?

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity no dialog can be built, so the elvis at the end throws
        // IllegalStateException instead.
        return activity?.let { activity ->
            val layoutInflater = activity.layoutInflater
            val builder = AlertDialog.Builder(activity)
            val inflate = layoutInflater.inflate(R.layout.fragment_timetable_activity_view_big, null) as ViewGroup
            // The getters deserialize from the arguments on each access, so each value is read
            // once into a local here.
            val model = this.model
            if (model != null) {
                val hideLocation = this.hideLocation
                val entryDate = this.entryDate
                val place = model.place
                val placeName = StringUtils.trimmedOrNull(place?.name)
                // A missing place or location gives 0.0f for both coordinates, and the check
                // before the location listener then leaves the button without one.
                val latitude = place?.location?.latitude ?: 0.0f
                val longitude = place?.location?.longitude ?: 0.0f
                val courseId = model.courseInfo?.courseId
                val groupId = model.groupId
                val buildingId = place?.buildingId
                val roomId = place?.roomId
                // Meetings keep their hosts in a separate list from ordinary classes.
                val lecturers = if (model.activityType == ActivityType.MEETING) {
                    model.meetingLecturers
                } else {
                    model.lecturers
                }

                // Every view of the layout is required; a missing one is reported by its resource name.
                fun missingView(id: Int): Nothing =
                    throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(id))

                val guideline = ViewBindings.findChildViewById<Barrier>(inflate, R.id.guideline)
                    ?: missingView(R.id.guideline)
                val imageButtonAddMeeting = ViewBindings.findChildViewById<ImageButton>(inflate, R.id.imageButtonAddMeeting)
                    ?: missingView(R.id.imageButtonAddMeeting)
                val imageButtonLocation = ViewBindings.findChildViewById<ImageButton>(inflate, R.id.imageButtonLocation)
                    ?: missingView(R.id.imageButtonLocation)
                val imageRoom = ViewBindings.findChildViewById<ImageButton>(inflate, R.id.imageRoom)
                    ?: missingView(R.id.imageRoom)
                val textViewAddress = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewAddress)
                    ?: missingView(R.id.textViewAddress)
                val textViewBuildingName = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewBuildingName)
                    ?: missingView(R.id.textViewBuildingName)
                val textViewClasstype = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewClasstype)
                    ?: missingView(R.id.textViewClasstype)
                val textViewCourseCode = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewCourseCode)
                    ?: missingView(R.id.textViewCourseCode)
                val textViewCourseName = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewCourseName)
                    ?: missingView(R.id.textViewCourseName)
                val textViewLecturers = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewLecturers)
                    ?: missingView(R.id.textViewLecturers)
                val textViewRoomNumber = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewRoomNumber)
                    ?: missingView(R.id.textViewRoomNumber)
                val textViewTime = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewTime)
                    ?: missingView(R.id.textViewTime)
                val timetablePanel = ViewBindings.findChildViewById<View>(inflate, R.id.timetablePanel)
                    ?: missingView(R.id.timetablePanel)
                // The binding is assembled by hand from the views found above. The root cast
                // throws ClassCastException if the layout's root is not a ConstraintLayout.
                val b = TimetableViewBigBinding(
                    inflate as ConstraintLayout, guideline, imageButtonAddMeeting, imageButtonLocation, imageRoom,
                    textViewAddress, textViewBuildingName, textViewClasstype, textViewCourseCode, textViewCourseName,
                    textViewLecturers, textViewRoomNumber, textViewTime, timetablePanel
                )

                // The dialog background colour is chosen from the entry's class type id.
                inflate.setBackgroundColor(ClassColors.timetableColor.invoke(model.classTypeId, inflate.context))
                inflate.contentDescription = inflate.context.getString(R.string.fragment_timetable_dialog_accessibility)

                val startTime = model.startTime?.toCalendar()?.let {
                    CalendarFormatter.formatCalendar(it, "it.time", "HH:mm")
                }
                val endTime = model.endTime?.toCalendar()?.let {
                    CalendarFormatter.formatCalendar(it, "it.time", "HH:mm")
                }
                // A missing start or end time leaves its side empty, so an entry with only a start
                // of 10:15 shows "10:15-".
                textViewTime.text = StringBuilder()
                    .append(startTime ?: "")
                    .append("-")
                    .append(endTime ?: "")
                    .toString()

                // Exams and meetings show a fixed label, while other entries show the raw class
                // type id. The spoken description uses the trimmed type label instead.
                textViewClasstype.text = when (model.activityType) {
                    ActivityType.EXAM -> textViewClasstype.context.getString(R.string.fragment_timetable_element_exam_type)
                    ActivityType.MEETING -> textViewClasstype.context.getString(R.string.fragment_timetable_element_meeting_type)
                    else -> model.classTypeId
                }
                textViewClasstype.contentDescription = when (model.activityType) {
                    ActivityType.EXAM -> textViewClasstype.context.getString(R.string.fragment_timetable_element_exam_type_accessibility)
                    ActivityType.MEETING -> textViewClasstype.context.getString(R.string.fragment_timetable_element_meeting_type_accessibility)
                    else -> StringUtils.trimmedOrEmpty(model.typeLabel)
                }

                val courseCode = model.courseInfo?.courseCode ?: ""
                textViewCourseCode.text = courseCode
                textViewCourseCode.contentDescription = textViewCourseCode.context.getString(
                    R.string.fragment_timetable_dialog_course_code_accessibility,
                    courseCode
                )
                // The code view is hidden when there is no code, although its description is still
                // set just above.
                textViewCourseCode.visibility = if (courseCode.isEmpty()) View.GONE else View.VISIBLE

                // For meetings the title stands in for the course name; trimmedOrNull can leave
                // the view with null text.
                textViewCourseName.text = if (model.activityType == ActivityType.MEETING) {
                    StringUtils.trimmedOrEmpty(model.meetingTitle)
                } else {
                    StringUtils.trimmedOrNull(model.courseInfo?.courseName)
                }

                // At most three lecturers are listed, each as optional titles before, the bold
                // full name, and optional titles after. For example, titles before "dr" and none
                // after give "dr <b>full name</b>".
                val lecturerLines = lecturers.take(3).map { teacher ->
                    val titlesBefore = teacher.titles?.titlesBeforeName ?: ""
                    val before = if (titlesBefore.isNotEmpty()) "$titlesBefore " else ""
                    val titlesAfter = teacher.titles?.titlesAfterName ?: ""
                    val after = if (titlesAfter.isNotEmpty()) " $titlesAfter" else ""
                    "$before<b>${teacher.fullName ?: ""}</b>$after"
                }
                // Lines are joined with <br> and parsed as HTML. With five lecturers the text is
                // three lines plus a final "...".
                textViewLecturers.text = HtmlCompat.fromHtml(
                    TextUtils.join("<br>", lecturerLines + listOfNotNull("...".takeIf { lecturers.size > 3 })),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                textViewLecturers.contentDescription = textViewLecturers.context.getString(
                    R.string.fragment_timetable_dialog_lecturers_accessibility,
                    textViewLecturers.text
                )

                // Location details are filled only when not hidden; otherwise the five location
                // views are removed with GONE.
                if (!hideLocation) {
                    val buildingNameView = b.textViewBuildingName
                    // A blank building name falls back to the trimmed place name.
                    buildingNameView.text = model.buildingName?.takeIf { it.isNotBlank() } ?: placeName
                    buildingNameView.contentDescription = buildingNameView.context.getString(
                        R.string.fragment_timetable_dialog_building_name_accessibility,
                        buildingNameView.text
                    )
                    val addressView = b.textViewAddress
                    addressView.text = model.address
                    addressView.contentDescription = addressView.context.getString(
                        R.string.fragment_timetable_dialog_address_accessibility,
                        addressView.text
                    )
                    val roomNumber = model.place?.roomNumber?.let {
                        inflate.context.getString(R.string.fragment_timetable_element_room, it)
                    }
                    val building = buildingId?.let {
                        inflate.context.getString(R.string.fragment_timetable_element_building, it)
                    }
                    // The room and building strings are joined with ", ", and either one is left
                    // out when its value is null. When both are null the text is empty.
                    b.textViewRoomNumber.text = TextUtils.join(", ", listOfNotNull(roomNumber, building))
                } else {
                    listOf<View>(
                        b.textViewBuildingName,
                        b.textViewAddress,
                        b.textViewRoomNumber,
                        b.imageButtonLocation,
                        b.imageRoom
                    ).forEach { it.visibility = View.GONE }
                }

                // Any of these views left with blank text, including the hidden location views, is
                // skipped by screen readers rather than read out empty.
                listOf(
                    b.textViewClasstype,
                    b.textViewCourseCode,
                    b.textViewLecturers,
                    b.textViewBuildingName,
                    b.textViewAddress,
                    b.textViewRoomNumber
                ).filter { it.text.isNullOrBlank() }
                    .forEach { it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }

                // The map button gets a listener only when both coordinates are non-zero;
                // otherwise tapping it does nothing.
                if (latitude != 0.0f && longitude != 0.0f) {
                    b.imageButtonLocation.setOnClickListener(
                        MeetingLocationClickListener(inflate, latitude, longitude, placeName)
                    )
                }
                // This is the same view as b.imageButtonAddMeeting, found again by id. It is
                // always wired, even when location is hidden.
                inflate.findViewById<ImageButton>(R.id.imageButtonAddMeeting)
                    .setOnClickListener(AddMeetingClickListener(model, inflate.context))
                // Tapping the panel opens course details only when both the course id and the
                // group id are known. The fragment itself is handed to the listener.
                if (courseId != null && groupId != null) {
                    b.timetablePanel.setOnClickListener(TimetablePanelClickListener(courseId, groupId, this))
                }
                // The room number text and the room icon become clickable only when both ids exist
                // and the Buildings module is enabled. Otherwise the icon is hidden and the room
                // text stays visible but inert.
                if (roomId != null && buildingId != null && FeaturesChecker.isEnabled(Feature.Module.Buildings)) {
                    listOf<View>(b.textViewRoomNumber, b.imageRoom).forEach {
                        it.setOnClickListener(RoomClickListener(roomId, buildingId, entryDate, this))
                    }
                } else {
                    b.imageRoom.visibility = View.GONE
                }
            }
            // With no model in the arguments, the dialog shows the inflated layout without any of
            // the data above.
            builder.setView(inflate)
            builder.create()
        } ?: throw IllegalStateException("no activity")
    }
}
