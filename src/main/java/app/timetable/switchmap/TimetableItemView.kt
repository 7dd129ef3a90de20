/*
 * Displays one timetable entry as a row inflated from fragment_timetable_list_item, with setters
 * that fill text, colour and click handlers from a TimetableEntry. setClassInfo also wires the
 * course-name header and the calendar button, so goToGroupOnClick must be set before it is called.
 * setActivityLocalization wires the map button, and setSingleDay toggles the time and lecturer
 * views. Each handler captures the entry or its values at setup time and then starts an intent or
 * shows a fragment through helper objects.
 */
package app.timetable.switchmap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.utils.BundleUtils
import app.util2.DateUtils
import app.util2.FragmentNavigator
import app.util2.IntentHelper
import strings.StringUtils
import oa.ColorPalette
import timetable.TimetableEntry
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.course.CourseFragment

class TimetableItemView(
  context: Context,
  attributeSet: AttributeSet?
) : RelativeLayout(context, attributeSet, 0) {
  val courseNameText: TextView
  val classTypeText: TextView
  val timeText: TextView
  val roomNumberText: TextView
  val facultyText: TextView
  val locationButton: ImageButton
  val lecturersText: TextView
  val lecturersContainer: LinearLayout
  val courseNameAndTypeLayout: RelativeLayout
  val calendarButton: ImageButton
  /**
   * Palette read once at construction from ColorPalette; setClassInfo looks up each entry's
   * colorKey in it.
   */
  val courseColors: Map<String, Int>
  /**
   * Chooses where a click on the course-name header goes: true opens the group screen, false the
   * course screen. It is read only when setClassInfo runs, so changing it later does not affect
   * listeners that are already set.
   */
  var goToGroupOnClick = false

  init {
    // Inflating with this view as root attaches the layout's children to it, so the findViewById
    // calls below can find them; a missing id or a different view type makes a cast fail at
    // construction.
    LayoutInflater.from(context).inflate(R.layout.fragment_timetable_list_item, this)
    this.timeText = findViewById(R.id.textViewTime) as TextView
    this.courseNameText = findViewById(R.id.textViewCourseName) as TextView
    this.classTypeText = findViewById(R.id.textViewClasstype) as TextView
    this.roomNumberText = findViewById(R.id.textViewRoomNumber) as TextView
    this.facultyText = findViewById(R.id.textViewFaculty) as TextView
    this.lecturersText = findViewById(R.id.textViewLecturers) as TextView
    this.locationButton = findViewById(R.id.imageButtonLocation) as ImageButton
    this.lecturersContainer = findViewById(R.id.layoutLecturersContainer) as LinearLayout
    this.courseNameAndTypeLayout =
      findViewById(R.id.layoutCourseNameAndType) as RelativeLayout
    this.calendarButton = findViewById(R.id.imageButtonCalendar) as ImageButton
    this.courseColors = ColorPalette.colors
  }

  fun setTimelapse(timelapse: String) {
    timeText.setText(timelapse)
  }

  fun setActivityLocalization(data: TimetableEntry) {
    val locationName = StringUtils.format(data.location?.name)
    val roomNumber = data.location?.roomNumber ?: ""
    // Missing coordinates default to 0.0f, so a coordinate of exactly zero is also treated as
    // unknown by the check below.
    val latitude = data.location?.location?.latitude ?: 0.0f
    val longitude = data.location?.location?.longitude ?: 0.0f

    // The room number is inserted into a string resource; an empty string is passed in when the
    // entry has no room number.
    roomNumberText.setText(context.resources.getString(R.string.fragment_timetable_room_number, roomNumber))
    facultyText.setText(locationName)

    // The map button only works when both coordinates are known
    if (latitude != 0.0f && longitude != 0.0f)
      locationButton.setOnClickListener(object : OnClickListener {
        override fun onClick(view: View?) {
          IntentHelper.openMapLocation(latitude, longitude, locationName, context)
        }
      })
  }

  fun setClassInfo(data: TimetableEntry) {
    courseNameText.setText(StringUtils.format(data.courseInfo?.courseName))
    // Builds the subtitle parts: the formatted class type and, only when a group number exists,
    // the group label from a string resource; null parts are dropped before the parts are joined
    // with a comma.
    val classTypes =
      listOfNotNull(StringUtils.format(data.courseInfo?.classType), data.groupNumber?.let {
        context?.resources?.getString(
          R.string.fragment_groups_list_group_text,
          it
        )
      })
    classTypeText.setText(classTypes.joinToString(", ") { it.toString() })
    // setCourseClick reads goToGroupOnClick here, so the flag's value at this call decides which
    // screen the header opens.
    setCourseClick(data)
    setCalendarButton(data)

    // An entry without a colour key looks up an empty key; when the key is not in the palette, the
    // header background is left as it was.
    val colorKey = data.courseInfo?.colorKey ?: ""
    val courseColor = if (courseColors.containsKey(colorKey)) courseColors[colorKey] else null

    if (courseColor != null)
      courseNameAndTypeLayout.setBackgroundColor(courseColor)
  }

  /**
   * In single-day mode the time and both lecturer views are set to GONE, so they take no space;
   * otherwise they are shown.
   */
  fun setSingleDay(singleDay: Boolean) {
    val visibility = if (singleDay) GONE else VISIBLE
    timeText.setVisibility(visibility)
    lecturersText.setVisibility(visibility)
    lecturersContainer.setVisibility(visibility)
  }

  private fun setCalendarButton(entry: TimetableEntry) {
    calendarButton.setOnClickListener(object : OnClickListener {
      override fun onClick(view: View?) {
        // The title joins the course name and class type with " - ", for example "Name - Type"; a
        // null part is left out rather than printed.
        val eventTitle =
          listOfNotNull(StringUtils.format(entry.courseInfo?.courseName), StringUtils.format(entry.courseInfo?.classType)).joinToString(" - ") { it }
        // The description joins the location name and room number in the same way, so an entry
        // with no room gives just the location name.
        val eventDescription =
          listOfNotNull(StringUtils.format(entry.location?.name), entry.location?.roomNumber).joinToString(" - ") { it }
        // Both times are read from the captured entry at click time and converted with
        // DateUtils.toMillis before they are passed to the calendar intent.
        val eventStartMs = DateUtils.toMillis(entry.startTimestampMs, 0)
        val eventEndMs = DateUtils.toMillis(entry.endTimestampMs, 0)
        IntentHelper.addCalendarEvent(eventTitle, eventDescription, eventStartMs, eventEndMs, context)
      }
    })
  }

  // Opens either the group or the course screen, depending on goToGroupOnClick
  private fun setCourseClick(entry: TimetableEntry) {
    // Missing ids default to empty strings, so the isEmpty checks below treat null and empty
    // alike.
    val courseUnitId = entry.courseInfo?.courseUnitId ?: ""
    val courseId = entry.courseInfo?.courseId ?: ""
    val termId = entry.courseInfo?.termId ?: ""
    val groupNumber = entry.groupNumber ?: ""

    when (goToGroupOnClick) {
      // The group screen needs both the course unit id and the group number; if either is empty,
      // no listener is set.
      true -> if (!courseUnitId.isEmpty() && !groupNumber.isEmpty())
        courseNameAndTypeLayout.setOnClickListener(object : OnClickListener {
          override fun onClick(view: View?) {
            GroupFragment().let {
              it.setArguments(BundleUtils.bundleOf("COURSE_UNIT_ID" to courseUnitId, "GROUP_NUMBER" to groupNumber))
              // The context is cast to FragmentActivity to reach its fragment manager, and the
              // cast throws if the view sits in another kind of context.
              FragmentNavigator.showFragment(it, (context as FragmentActivity).supportFragmentManager)
            }
          }
        })
      // The course screen needs both the course id and the term id; if either is empty, no
      // listener is set.
      false -> if (!courseId.isEmpty() && !termId.isEmpty())
        courseNameAndTypeLayout.setOnClickListener(object : OnClickListener {
          override fun onClick(view: View?) {
            CourseFragment().let {
              val arguments = BundleUtils.bundleOf("COURSE_ID" to courseId, "TERM_ID" to termId)

              it.setArguments(arguments)
              FragmentNavigator.showFragment(it, (context as FragmentActivity).supportFragmentManager)
            }
          }
        })
    }
  }
}
