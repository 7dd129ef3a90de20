/*
 * Builds a person's profile screen as one ListView: the header holds the avatar, titles, study
 * programmes, employment positions, contact data, protocols, tests and conducted courses, and the
 * list rows are a five-tab timetable. createMainView must run first, because it creates the
 * binding, the list and the TimetableAdapter that every other method uses. bindData refills all
 * five timetable lists of the adapter from the UserModel, sets the date label for the selected tab
 * and then calls bindUser to fill the header. onClick handles every view that registers this
 * fragment as its listener, dispatching on the view id and reading the model held by the view
 * model at click time. The selectedTab field is shared by bindData, selectDayTab and onClick, so a
 * rebind keeps the tab the user picked.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import app.utils.avatarColor

import pl.edu.uj.mobilny.databinding.FragmentEmployeeHeaderBinding

import com.squareup.picasso.Picasso

import pl.edu.uj.mobilny.databinding.FragmentUserInfoFacultiesBinding

import java.util.Calendar

import localization.localized as localizedString
import localization.localized as localizedText

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.progs.ProgrammeStatus
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.users.EmailAccess
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

import lifecycle.scopeOf

import timetable.TimetableAdapter

import timetableitems.TimetableEntry
import timetableitems.TimetableHeader

import timetable.TimetableEntry as TimetableActivity

import userdisplay.PickDateAction as AnotherWeekPicker
import userdisplay.EmailClickListener as EmailCaptchaClickListener
import userdisplay.DialClickListener as PhoneNumberClickListener

import garlezo.StudentGradeClickListener as ProtocolClickListener
import garlezo.ByExamReportTermOrder as ProtocolPrimaryOrder
import garlezo.ByExamReportCourseNameFallback as ProtocolSecondaryOrder
import garlezo.EmployeeListItemView as ProtocolView
import garlezo.TestNodesClickListener as TestClickListener
import garlezo.ByCourseTermOrderCourseTest as TestPrimaryOrder
import garlezo.ByRootNodeNameFallback as TestQuaternaryOrder
import garlezo.ByCourseNameFallback as TestSecondaryOrder
import garlezo.ByCourseIdFallback as TestTertiaryOrder
import garlezo.EmployeeListRowView as TestView

import localization.UserModel

import app.util2.IntentHelper.addCalendarEvent
import app.util2.applyRipple
import utils.composeEmail
import app.util2.formatDate
import app.util2.DateUtils.formatTimeRange
import app.util2.DateUtils.moveToWeekStart
import utils.nextWeekActivities
import app.util2.showFragment as openFragment
import app.util2.IntentHelper.openMapLocation as openMap
import app.util2.IntentHelper.openUrl
import app.util2.DateUtils.parseMillis
import utils.startOfToday
import utils.takesPlaceOn
import utils.thisWeekActivities

/**
 * Passes UserViewModel as the view model class to the generic base fragment, which hands a
 * UserModel to bindData. Implementing View.OnClickListener lets one onClick method serve the
 * timetable tabs and the contact, location and course rows.
 */
class UserDisplayFragment : UsosFragment<UserViewModel, UserModel>(UserViewModel::class), View.OnClickListener {
    override val titleResId: Int = R.string.fragment_employee_title
    override val navigationItemId: Int = R.id.nav_none
    /**
     * Binding of the list header that holds the whole profile part; it is set in createMainView
     * and used by all the other methods, so none of them may run before it.
     */
    private lateinit var binding: FragmentEmployeeHeaderBinding
    private lateinit var listView: ListView
    private lateinit var fragmentView: View
    /**
     * Owns the five timetable item lists that bindData refills; the tab passed to selectTab
     * decides which list the ListView shows.
     */
    private lateinit var adapter: TimetableAdapter

    // Timetable tab: 1 = today, 2 = tomorrow, 3 = this week, 4 = next week, 5 = another week
    private var selectedTab: Int = 1
    /**
     * Read once in createMainView; bindData hides the timetable header views when it is false, but
     * still fills the adapter lists.
     */
    private var timetableEnabled: Boolean = true

    public override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Attaches the fragment_employee layout to the container and keeps the returned view for
        // the listView lookup below.
        fragmentView = inflater.inflate(R.layout.fragment_employee, container, true)
        listView = fragmentView.findViewById(R.id.listView)
        // Created before the header so it can be set on the list as soon as the header has been
        // added.
        adapter = TimetableAdapter(TimetableAdapter.Mode.DISABLED, true, context)
        // Inflated with listView as parent only so its layout parameters are resolved;
        // attachToRoot is false because the ListView takes it through addHeaderView.
        binding = FragmentEmployeeHeaderBinding.inflate(inflater, listView, false)
        binding.fragmentTimetableListHeader.textViewToday.setOnClickListener(this)
        // Today is the tab selected at start, which matches the initial value 1 of selectedTab.
        binding.fragmentTimetableListHeader.textViewToday.isSelected = true
        binding.fragmentTimetableListHeader.textViewTomorrow.setOnClickListener(this)
        binding.fragmentTimetableListHeader.textViewWeek.setOnClickListener(this)
        binding.fragmentTimetableListHeader.textViewNextWeek.setOnClickListener(this)
        binding.fragmentTimetableListHeader.textViewAnotherWeek.setOnClickListener(this)
        // Added before setAdapter, because older Android versions throw when a header is added to
        // a ListView that already has an adapter. The false flag makes the header row not
        // selectable.
        listView.addHeaderView(binding.root, null, false)
        listView.setAdapter(adapter)
        timetableEnabled = FeaturesChecker.isEnabled(Feature.Module.Timetable)
        return fragmentView
    }

    /**
     * Rebuilds the timetable lists and the header text for the current model. Every call starts by
     * clearing all five adapter lists, so repeated binds do not pile up duplicate rows.
     */
    public override fun bindData(model: UserModel) {
        listOf(
                adapter.todayItems,
                adapter.tomorrowItems,
                adapter.weekItems,
                adapter.nextWeekItems,
                adapter.anotherWeekItems
        ).forEach { it.clear() }
        // The label logic below matches selectDayTab: tab 2 shifts the calendar one day ahead, and
        // tab 4 shifts it seven days ahead before showWeek moves it to that week's start. Tab 5 is
        // labelled near the end of this method from anotherWeekDate.
        adapter.selectTab(selectedTab)
        val calendar: Calendar = Calendar.getInstance()
        when (selectedTab) {
            1 -> showSingleDay(calendar)
            2 -> {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                showSingleDay(calendar)
            }
            3 -> showWeek(calendar)
            4 -> {
                calendar.add(Calendar.DAY_OF_YEAR, 7)
                showWeek(calendar)
            }
        }

        val todayCalendar = startOfToday()
        // Keeps the activities for which takesPlaceOn returns true for the start of today. Each of
        // them adds two rows, a time-range header and then the entry, so three activities give six
        // items. A null time range becomes an empty header.
        val todayActivities = model.timetable.filter { takesPlaceOn(it, todayCalendar.time) }
        for (activity in todayActivities) {
            adapter.todayItems.add(TimetableHeader(formatTimeRange(activity.startTime, activity.endTime) ?: ""))
            adapter.notifyDataSetChanged()
            adapter.todayItems.add(TimetableEntry(activity))
            adapter.notifyDataSetChanged()
        }

        val tomorrowCalendar = startOfToday()
        // Calendar.add with DAY_OF_MONTH carries into the next month or year, so for example the
        // 31st of a 31-day month becomes the 1st of the next month.
        tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1)
        val tomorrowActivities = model.timetable.filter { takesPlaceOn(it, tomorrowCalendar.time) }
        for (activity in tomorrowActivities) {
            adapter.tomorrowItems.add(TimetableHeader(formatTimeRange(activity.startTime, activity.endTime) ?: ""))
            adapter.notifyDataSetChanged()
            adapter.tomorrowItems.add(TimetableEntry(activity))
            adapter.notifyDataSetChanged()
        }

        // The result of thisWeekActivities is indexed 0..6 in the same order as days_of_week, so
        // daysOfWeek[i] labels the list for index i. A day header is added only when that day has
        // at least one activity, followed by all of its entries.
        val daysOfWeek = resources.getStringArray(R.array.days_of_week)
        for (i in 0..6) {
            if (thisWeekActivities(model.timetable)[i].isNotEmpty()) {
                adapter.weekItems.add(TimetableHeader(daysOfWeek[i]))
                adapter.notifyDataSetChanged()
                for (activity in thisWeekActivities(model.timetable)[i]) {
                    adapter.weekItems.add(TimetableEntry(activity))
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // Same layout as the current week, with the seven day lists taken from nextWeekActivities.
        for (i in 0..6) {
            if (nextWeekActivities(model.timetable)[i].isNotEmpty()) {
                adapter.nextWeekItems.add(TimetableHeader(daysOfWeek[i]))
                adapter.notifyDataSetChanged()
                for (activity in nextWeekActivities(model.timetable)[i]) {
                    adapter.nextWeekItems.add(TimetableEntry(activity))
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // The other-week rows are gathered in a local list first and then swapped into the adapter
        // in one step, with a single notifyDataSetChanged call.
        val anotherWeekItems = ArrayList<Any>()
        // Without a picked week the timetable is empty and the reference day is now, so the tab
        // shows no rows instead of failing on null.
        val anotherWeekTimetable = model.anotherWeekTimetable ?: emptyList()
        val dayInWeek = model.anotherWeekDate ?: Calendar.getInstance()
        val anotherWeekDays = ArrayList<List<TimetableActivity>>()
        // A clone is taken because moveToWeekStart and the daily add change the Calendar they get,
        // and the model's own date must stay unchanged.
        val weekCalendar = dayInWeek.clone() as Calendar
        moveToWeekStart(weekCalendar)
        // Each pass filters the timetable for the day weekCalendar points to and then steps one
        // day forward. After seven passes anotherWeekDays[0..6] holds the days from the week start
        // to the sixth day after it, matching the days_of_week order.
        for (i in 0..6) {
            anotherWeekDays.add(anotherWeekTimetable.filter { takesPlaceOn(it, weekCalendar.time) })
            weekCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        for (i in 0..6) {
            if (anotherWeekDays[i].isNotEmpty()) {
                anotherWeekItems.add(TimetableHeader(daysOfWeek[i]))
                for (activity in anotherWeekDays[i]) {
                    anotherWeekItems.add(TimetableEntry(activity))
                }
            }
        }
        adapter.anotherWeekItems.clear()
        adapter.anotherWeekItems.addAll(anotherWeekItems)
        adapter.notifyDataSetChanged()

        // Tab 5 has no branch in the earlier when, so its label is set here from the picked date,
        // or from now if there is none.
        if (selectedTab == 5) {
            showWeek(model.anotherWeekDate ?: Calendar.getInstance())
        }
        // A staffStatus of 0, or a disabled timetable module, hides the tab strip, the timetable
        // caption and its separator; the list rows keep whatever the selected tab holds.
        if (!timetableEnabled || model.staffStatus == 0) {
            binding.fragmentTimetableListHeader.root.visibility = View.GONE
            binding.textViewTimetableText.visibility = View.GONE
            binding.viewSeparator5.visibility = View.GONE
        }
        // Shows the no-activities text only when the adapter reports no activity for the selected
        // tab.
        binding.fragmentTimetableListHeader.textViewNoActivities.visibility =
                if (!adapter.hasActivities(selectedTab)) View.VISIBLE else View.GONE
        bindUser(model)
    }

    /**
     * Switches the visible timetable tab. The parameter selectedTab is the clicked view and hides
     * the field of the same name, so the field is written through this.selectedTab.
     */
    fun selectDayTab(tabId: Int, selectedTab: View) {
        val calendar: Calendar = Calendar.getInstance()
        val noActivities = binding.fragmentTimetableListHeader.textViewNoActivities
        // All five tab views are cleared first so that only the clicked one ends up selected.
        binding.fragmentTimetableListHeader.textViewToday.isSelected = false
        binding.fragmentTimetableListHeader.textViewTomorrow.isSelected = false
        binding.fragmentTimetableListHeader.textViewWeek.isSelected = false
        binding.fragmentTimetableListHeader.textViewNextWeek.isSelected = false
        binding.fragmentTimetableListHeader.textViewAnotherWeek.isSelected = false
        selectedTab.isSelected = true
        adapter.selectTab(tabId)
        this.selectedTab = tabId
        // Tab 5 has no case here, so the date label keeps its old text; it is only set for tab 5
        // in bindData.
        when (tabId) {
            1 -> showSingleDay(calendar)
            2 -> {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                showSingleDay(calendar)
            }
            3 -> showWeek(calendar)
            4 -> {
                calendar.add(Calendar.DAY_OF_YEAR, 7)
                showWeek(calendar)
            }
        }
        noActivities.visibility = if (adapter.hasActivities(tabId)) View.GONE else View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun showSingleDay(calendar: Calendar) {
        val days = resources.getStringArray(R.array.days_of_week)
        // The array starts on Monday
        val dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 2
        val dayName: String = days[if (dayIndex < 0) 6 else dayIndex % 7]

        binding.fragmentTimetableListHeader.textViewSingleDay.text =
                "$dayName, ${formatDate(calendar.time, "dd.MM.yyyy")}"
    }

    /**
     * Writes the range from the week start to six days later into the label. The Calendar passed
     * in is changed: it ends on the last day of its week, so callers that need the original date
     * must pass a copy.
     */
    fun showWeek(calendar: Calendar) {
        moveToWeekStart(calendar)
        val startOfWeek: String = formatDate(calendar.time, "dd.MM.yyyy")

        calendar.add(Calendar.DAY_OF_MONTH, 6)
        val endOfWeek: String = formatDate(calendar.time, "dd.MM.yyyy")
        binding.fragmentTimetableListHeader.textViewSingleDay.text =
                resources.getString(R.string.fragment_timetable_week_from, startOfWeek, endOfWeek)
    }

    /**
     * Fills the profile header from the model. Every section either hides itself when its data is
     * missing or clears its container before adding rows, so calling this again on an already
     * filled header gives no duplicate views.
     */
    fun bindUser(model: UserModel) {
        val avatarView: TextView? = binding.textViewAvatar
        // The colour depends on userId, so the same person always gets the same colour.
        val color = avatarColor(model.userId, context)
        val initials = model.initials()
        if (avatarView != null) {
            // The cast requires the avatar background in the layout to be a GradientDrawable; only
            // its fill colour is changed here, and the shape stays as defined in the layout.
            val gradientDrawable = avatarView.background as GradientDrawable
            avatarView.visibility = View.VISIBLE
            gradientDrawable.setColor(color)
            avatarView.text = initials ?: ""
        }

        // Photos marked "blank-" are placeholders, the initials stay visible for them
        val photoUrl = model.photos?.url
        // When a real photo URL exists, Picasso loads it into the image view and the initials view
        // is hidden; otherwise the coloured initials remain the avatar.
        if (photoUrl != null && !photoUrl.contains("blank-")) {
            Picasso.get()
                    .load(photoUrl).into(binding.userImageAvatar, null)
            binding.textViewAvatar.visibility = View.GONE
        }

        binding.textViewEmployeeName.text = model.fullName()
        // A person with no titles and studentStatus 2 gets the male or female "student" label
        // chosen by isMale; otherwise the title text is shown if it is not empty, and the title
        // view is hidden when there is nothing to show.
        if (model.titles?.text().isNullOrEmpty() && model.studentStatus == 2) {
            binding.textViewEmployeeTitle.text = if (model.isMale()) context!!.getString(R.string.fragment_student_male) else context!!.getString(R.string.fragment_student_female)
        } else if (model.titles?.text()?.isNotEmpty() == true) {
            binding.textViewEmployeeTitle.text = model.titles!!.text()
            binding.textViewEmployeeTitle.visibility = View.VISIBLE
        } else {
            binding.textViewEmployeeTitle.visibility = View.GONE
        }

        val studiesModel: List<StudentProgramme> = model.studentProgrammes
        val studiesLayout: LinearLayout = binding.layoutStudies
        val studiesPitches = studiesLayout.findViewById<View>(R.id.layoutStudiesContainer) as LinearLayout
        // The container is emptied before the check, so a model with no programmes also drops rows
        // left from an earlier bind.
        studiesPitches.removeAllViews()

        if (studiesModel.isEmpty()) {
            studiesLayout.visibility = View.GONE
        } else {
            studiesModel.forEach { programme ->
                val view = layoutInflater.inflate(
                        R.layout.fragment_user_info_faculties, studiesPitches, false)
                val studiesName: TextView = view.findViewById(R.id.textViewPrimary)
                val description: TextView = view.findViewById(R.id.textViewSecondary)
                studiesName.text = localizedString(programme.programme?.name)
                // Both graduated statuses map to the same text, and a null status adds nothing to
                // the description.
                val statusString: String? = when (programme.status) {
                    ProgrammeStatus.ACTIVE -> getString(R.string.fragment_user_active_student)
                    ProgrammeStatus.CANCELLED -> getString(R.string.fragment_user_study_cancelled)
                    ProgrammeStatus.BEFORE_DIPLOMA ->
                        getString(R.string.fragment_user_before_diploma)
                    ProgrammeStatus.GRADUATED -> getString(R.string.fragment_user_graduated)
                    ProgrammeStatus.GRADUATED_DIPLOMA -> getString(R.string.fragment_user_graduated)
                    null -> null
                }
                val admissionString: String? = programme.admissionDate?.let {
                    getString(R.string.fragment_user_study_admission, it)
                }
                // Only non-null parts are joined. A status plus an admission date gives "status,
                // admission", either one alone gives just that part, and with neither the text is
                // empty.
                description.text = TextUtils.join(", ",
                        listOfNotNull(statusString, admissionString))

                val facultyLogo: ImageView = view.findViewById(R.id.imageViewFaculty)
                val photo50x50 = programme.programme?.faculty?.logoUrls?.photo50x50
                // The faculty logo is shown only when a 50x50 URL exists; otherwise the image view
                // is hidden so the row does not keep an empty gap.
                if (photo50x50 != null) {
                    facultyLogo.visibility = View.VISIBLE
                    Picasso.get()
                            .load(photo50x50)
                            .into(facultyLogo, null)
                } else {
                    facultyLogo.visibility = View.GONE
                }

                studiesPitches.addView(view)
            }
            studiesLayout.visibility = View.VISIBLE
        }

        if (model.employmentPositions.isEmpty()) {
            binding.layoutEmploymentPositions.visibility = View.GONE
        } else {
            binding.layoutEmploymentPositionsContainer.removeAllViews()
            model.employmentPositions.forEach { position ->
                val viewBinding = FragmentUserInfoFacultiesBinding.inflate(
                        layoutInflater, binding.layoutEmploymentPositionsContainer, false)

                viewBinding.textViewPrimary.text = localizedText(position.positionName)
                viewBinding.textViewSecondary.text = localizedText(position.unitName)

                if (position.unitLogoUrl != null) {
                    viewBinding.imageViewFaculty.visibility = View.VISIBLE
                    Picasso.get()
                            .load(position.unitLogoUrl)
                            .into(viewBinding.imageViewFaculty, null)
                } else {
                    viewBinding.imageViewFaculty.visibility = View.GONE
                }

                // The unit id is stored as the view tag so that onClick can open UnitFragment for
                // it; a null id becomes an empty tag, which onClick ignores.
                viewBinding.layoutLocation.setTag(position.unitId ?: "")
                viewBinding.layoutLocation.setOnClickListener(this@UserDisplayFragment)
                viewBinding.layoutLocation.applyRipple(context, true)
                binding.layoutEmploymentPositionsContainer.addView(viewBinding.root)
            }
            binding.layoutEmploymentPositions.visibility = View.VISIBLE
        }

        // The caption, text, icon and separator of the office hours share one visibility: they are
        // all hidden when the localized office hours are blank.
        listOf(
                binding.textViewOfficeHoursText,
                binding.textViewOfficeHours,
                binding.imageViewOfficeHours,
                binding.viewSeparator2
        ).forEach {
            it.visibility = if (localizedText(model.officeHours).isBlank()) View.GONE else View.VISIBLE
        }

        binding.textViewOfficeHours.text = localizedText(model.officeHours)
        binding.layoutPhoneNumbersContainer.removeAllViews()
        if (model.phoneNumbers.isNotEmpty()) {
            model.phoneNumbers.forEach { phoneNumber ->
                val view = layoutInflater.inflate(R.layout.fragment_common_phone_number, listView, false)
                val textViewPhoneNumber: TextView = view.findViewById(R.id.textViewPhoneNumber)
                textViewPhoneNumber.text = phoneNumber
                view.applyRipple(context, true)
                view.setOnClickListener(PhoneNumberClickListener(this, phoneNumber))
                binding.layoutPhoneNumbersContainer.addView(view)
            }
        }

        val user = model.user
        // NO_ACCESS and NO_EMAIL hide the mail icon and text. imageButtonMail uses INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        if (user.emailAccess == EmailAccess.NO_ACCESS || user.emailAccess ==
                EmailAccess.NO_EMAIL) {
            binding.imageButtonMail.visibility = View.INVISIBLE
            binding.imageViewMail.visibility = View.GONE
            binding.textViewMail.visibility = View.GONE
        } else {
            binding.imageButtonMail.visibility = View.VISIBLE
            binding.imageViewMail.visibility = View.VISIBLE
            binding.textViewMail.visibility = View.VISIBLE
            binding.imageButtonMail.setOnClickListener(this)
            // A plaintext address is shown and tapping it sends mail through onClick. An address
            // that needs a captcha shows a placeholder text and uses EmailCaptchaClickListener
            // with the user. Any other combination leaves the mail views visible with no click
            // handler set on emailContainer here.
            when {
                user.emailAccess == EmailAccess.PLAINTEXT && !model.email.isNullOrEmpty() -> {
                    binding.textViewMail.text = model.email
                    binding.emailContainer.setOnClickListener(this)
                    binding.emailContainer.applyRipple(context, true)
                }
                user.emailAccess == EmailAccess.REQUIRE_CAPTCHA && user.emailUrl != null -> {
                    binding.textViewMail.text = getString(R.string.fragment_user_click_to_see_email)
                    binding.emailContainer.setOnClickListener(EmailCaptchaClickListener(this, user))
                    binding.emailContainer.applyRipple(context, true)
                }
            }
        }

        if (model.homepage.isNullOrEmpty()) {
            binding.homepageContainer.visibility = View.GONE
        } else {
            binding.homepageContainer.visibility = View.VISIBLE
            binding.textViewHomepage.text = model.homepage
            binding.homepageContainer.setOnClickListener(this)
            binding.homepageContainer.applyRipple(context, true)
        }

        // When this check is false, both room and its number are non-null, which is what the !!
        // operators below depend on.
        if (model.room?.number.isNullOrEmpty()) {
            binding.roomContainer.visibility = View.GONE
        } else {
            binding.roomContainer.visibility = View.VISIBLE
            // A building with no postal address gives an empty first argument, and the room number
            // is still shown.
            binding.textViewRoomNumber.text = getString(R.string.fragment_employee_room_number,
                    model.room!!.building?.postalAddress ?: "",
                    model.room!!.number!!)
            binding.roomContainer.setOnClickListener(this)
            binding.roomContainer.applyRipple(context, true)
        }

        val protocols = model.protocols
        if (protocols != null && protocols.isNotEmpty()) {
            val protocolList = binding.protocolList
            // userId is read with !! only when there is at least one protocol, so a null userId
            // fails here only in that case.
            val protocolsUserId = model.userId!!
            val protocolsFragmentManager = parentFragmentManager
            protocolList.container.removeAllViews()
            // Rows are added in the order of the comparator built from ProtocolSecondaryOrder over
            // ProtocolPrimaryOrder. Each title has the form "[term id] course name", with an empty
            // term id when the course edition or term is missing.
            for (report in protocols.sortedWith(ProtocolSecondaryOrder(ProtocolPrimaryOrder()))) {
                val itemView = ProtocolView(protocolList.context)
                val courseName = localizedString(report.courseEdition?.course?.name)
                val termId = report.courseEdition?.term?.id ?: ""
                itemView.titleView.text = "[$termId] $courseName"
                itemView.descriptionView.text = localizedString(report.description)
                itemView.setOnClickListener(ProtocolClickListener(report, protocolsUserId, protocolsFragmentManager))
                protocolList.container.addView(itemView)
            }
            // Inside this branch the list has at least one entry, so the view ends up visible.
            protocolList.visibility =
                    if (protocols.isEmpty()) View.GONE
                    else View.VISIBLE
        } else {
            binding.protocolList.visibility = View.GONE
        }

        val testsList = binding.examineeTestsList
        val tests = model.tests ?: emptyList()
        // Each test row needs userId, so a null one throws there, but not when there are no tests.
        val testsUserId = model.userId
        val testsFragmentManager = parentFragmentManager
        testsList.container.removeAllViews()
        // The comparators are nested four deep, and the outermost TestQuaternaryOrder gets the
        // others wrapped inside it. The container is emptied first so a rebind replaces the rows.
        for (test in tests.sortedWith(
                TestQuaternaryOrder(TestTertiaryOrder(TestSecondaryOrder(TestPrimaryOrder()))))) {
            val itemView = TestView(testsList.context)
            val courseName = localizedString(test.courseEdition?.course?.name)
            val termId = test.courseEdition?.term?.id ?: ""
            itemView.titleView.text = "[$termId] $courseName"
            // For group-limited tests the group numbers are made distinct and sorted: numbers 3,
            // 1, 3 give "1, 3", and the plural text is chosen with quantity 2. A limited test with
            // no group numbers gets a separate text, and a test that is not limited gets the
            // all-participants text.
            val groupsText: String? = if (test.isLimitedToGroups == true) {
                val groups = test.classGroups?.mapNotNull { it.groupNumber }?.distinct()?.sorted()
                        ?: emptyList()
                val joinedGroups = TextUtils.join(", ", groups)
                if (groups.isEmpty()) {
                    itemView.context?.getString(R.string.fragment_tests_list_limited_groups_no_groups)
                } else {
                    itemView.context?.resources?.getQuantityString(
                            R.plurals.fragment_tests_list_limited_groups,
                            groups.size, groups.size, joinedGroups)
                }
            } else {
                itemView.context.getString(R.string.fragment_tests_list_all_participants)
            }
            // The description joins the group text and the course id, leaving out whichever of
            // them is null.
            itemView.descriptionView.text = TextUtils.join(", ",
                    listOfNotNull(groupsText, test.courseEdition?.course?.id))
            itemView.setOnClickListener(TestClickListener(test, testsUserId!!, testsFragmentManager))
            testsList.container.addView(itemView)
        }
        testsList.visibility = if (tests.isEmpty()) View.GONE else View.VISIBLE

        // The contact caption is hidden only when all four contact kinds are missing: phone
        // numbers, a usable email access (null counts as missing), a homepage and a room number.
        binding.textViewContact.visibility =
                if (model.phoneNumbers.isEmpty() &&
                        listOf(null, EmailAccess.NO_ACCESS, EmailAccess.NO_EMAIL)
                                .contains(model.user.emailAccess) &&
                        model.homepage.isNullOrEmpty() &&
                        model.room?.number.isNullOrEmpty()) View.GONE
                else View.VISIBLE

        // Cleared before the check so that a model with no conducted courses also drops rows left
        // from an earlier bind.
        binding.layoutCoordinatedCourses.removeAllViews()
        if (model.conductedCourses.isEmpty()) {
            binding.viewSeparator4.visibility = View.GONE
            binding.textViewCoordinatedCoursesText.visibility = View.GONE
        } else {
            binding.viewSeparator4.visibility = View.VISIBLE
            binding.textViewCoordinatedCoursesText.visibility = View.VISIBLE
            model.conductedCourses.forEach { course ->
                val conductedCourseVG = layoutInflater.inflate(R.layout.fragment_employee_course,
                        binding.layoutCoordinatedCourses, false)
                val layoutCourseConductedContainer: ViewGroup = conductedCourseVG
                        .findViewById(R.id.layoutCourseConductedContainer)
                // Course and term ids are stored as tags under separate keys for onClick, which
                // opens the course only when both are non-empty; a null id becomes an empty tag.
                layoutCourseConductedContainer.setTag(R.id.course_id, course.courseId ?: "")
                layoutCourseConductedContainer.setTag(R.id.term_id, course.termId ?: "")
                layoutCourseConductedContainer.setOnClickListener(this)

                val textViewCourseName: TextView =
                        conductedCourseVG.findViewById<TextView>(R.id.textViewCourseName)
                textViewCourseName.text = localizedText(course.courseName)

                val textViewCourseId: TextView =
                        conductedCourseVG.findViewById<TextView>(R.id.textViewCourseId)
                textViewCourseId.text = course.courseId ?: ""

                binding.layoutCoordinatedCourses.addView(conductedCourseVG)
            }
        }
    }

    /**
     * Dispatches every click registered with this fragment by view id. The data is read from
     * viewModel.model at click time, not from the model last passed to bindData.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.homepageContainer -> viewModel.model.value?.homepage?.let { openUrl(it, context) }
            // Opens the map only when the room's building has a location; a missing postal address
            // is passed as an empty label.
            R.id.roomContainer -> {
                val location = viewModel.model.value?.room?.building?.location
                if (location != null) {
                    openMap(location.latitude,
                            location.longitude, viewModel.model.value?.room?.building?.postalAddress ?: "",
                            context)
                }
            }
            R.id.emailContainer, R.id.imageButtonMail -> sendEmail()
            R.id.layoutLocation -> {
                // The tag is the unit id stored in bindUser; an empty tag, made from a null unit
                // id, opens nothing.
                val unitId = view.tag as String?

                if (unitId != null && unitId.isNotEmpty()) {
                    val destinationFragment =
                            UnitFragment()

                    val bundle = Bundle()
                    bundle.putString("UNIT_ID", unitId)
                    destinationFragment.arguments = bundle
                    openFragment(destinationFragment, parentFragmentManager)
                }
            }
            R.id.layoutCourseConductedContainer -> {
                // Both tags must be non-empty, so a course row bound with a null course or term id
                // does nothing when tapped.
                val courseId = view.getTag(R.id.course_id) as String?
                val termId = view.getTag(R.id.term_id) as String?
                if (courseId != null && courseId.isNotEmpty() && courseId != "" &&
                        termId != null && termId.isNotEmpty() && termId != "") {
                    val destinationFragment =
                            CourseFragment()

                    val bundle = Bundle()
                    bundle.putString("COURSE_ID", courseId)
                    bundle.putString("TERM_ID", termId)
                    destinationFragment.arguments = bundle
                    openFragment(destinationFragment, parentFragmentManager)
                }
            }
            // Today is the leftmost tab and next week the rightmost, so selecting them scrolls the
            // tab strip fully to that side to keep the tab in view.
            R.id.textViewToday -> {
                selectDayTab(1, view)
                binding.fragmentTimetableListHeader.horizontalScrollView.fullScroll(View.FOCUS_LEFT)
            }
            R.id.textViewTomorrow -> selectDayTab(2, view)
            R.id.textViewWeek -> selectDayTab(3, view)
            R.id.textViewNextWeek -> {
                selectDayTab(4, view)
                binding.fragmentTimetableListHeader.horizontalScrollView.fullScroll(View.FOCUS_RIGHT)
            }
            R.id.textViewAnotherWeek -> {
                // The tab is switched to 5 before the week picker is launched; AnotherWeekPicker
                // is started through the lifecycle scope with launchOnResume.
                selectDayTab(5, view)
                scopeOf(this)
                        .launchOnResume(AnotherWeekPicker(
                                this, null))
            }
            R.id.textViewCourseName -> {
                val courseId = view.getTag(R.id.course_id) as String?
                val termId = view.getTag(R.id.term_id) as String?
                if (!courseId.isNullOrEmpty() && !termId.isNullOrEmpty()) {
                    val destinationFragment =
                            CourseFragment()

                    val bundle = Bundle()
                    bundle.putString("COURSE_ID", courseId)
                    bundle.putString("TERM_ID", termId)
                    destinationFragment.arguments = bundle
                    openFragment(destinationFragment, parentFragmentManager)
                }
            }
            // The tag must be a TimetableEntry. The event title is "course - class type" and the
            // location is "building - room"; the string templates turn a null course or building
            // name into the text "null". Times that parseMillis cannot read fall back to 0.
            R.id.imageButtonCalendar -> (view.tag as TimetableEntry?)?.let {
                addCalendarEvent("${it.courseName}" + " - " +
                        it.classType, "${it.buildingName}" + " - " +
                        it.roomNumber,
                        parseMillis(it.startTime, 0L),
                        parseMillis(it.endTime, 0L), context)
            }
            R.id.imageButtonLocation -> {
                // Latitude and longitude come from Float tags on the button, and the pair 0, 0 is
                // treated as no location, so no map is opened for it.
                val viewLatitude = view.getTag(R.id.latitude) as Float
                val viewLongitude = view.getTag(R.id.longitude) as Float
                if (!(viewLatitude == 0f && viewLongitude == 0f))
                    openMap(viewLatitude, viewLongitude, "", context)
            }
        }
    }

    /**
     * Requires a loaded model because of the !! operator; both the mail button and a plaintext
     * email row lead here through onClick.
     */
    private fun sendEmail() {
        composeEmail(context, parentFragmentManager,
                viewModel.model.value!!)
    }
}
