/*
 * Shows a course's details and its weekly timetable. bindData fills the description sections,
 * homepage link, faculty, coordinators, lecturers and attributes from a CourseModel, then calls
 * renderTimetable for the current week. renderTimetable rebuilds the timetable container, adding
 * one row per activity, and stores data in view tags that onClick later reads to open a URL, a map
 * location or a calendar event. The week chooser buttons set up in createMainView either re-render
 * the stored model's timetable or load another week through CourseTimetableLoader. createMainView
 * must assign binding before bindData or renderTimetable run.
 */
package pl.edu.velvaro.mobilny.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import app.course.ChildViewAdder
import app.course.ChildViewAppender
import app.course.CourseTimetableLoader
import app.course.GroupClickListener
import app.course.LineBreakFormatter
import app.course.PersonViewFactory
import app.course.UnitClickListener
import app.util2.DateUtils
import app.util2.IntentHelper
import app.util2.ServiceException
import app.util2.applyRipple
import app.util2.pickCalendar
import course.CourseActivity
import course.CourseModel
import pl.edu.uj.mobilny.databinding.FragmentCourseBinding
import localization.localized
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.uj.mobilny.R
import lifecycle.scopeOf
import java.util.Calendar

/**
 * The fragment is itself the click listener for the homepage, location and calendar views, and
 * onClick tells them apart by view id.
 */
class CourseFragment : UsosFragment<CourseViewModel, CourseModel>(CourseViewModel::class), View.OnClickListener {

    /**
     * Assigned only in createMainView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentCourseBinding

    override val titleResId = R.string.fragment_group_course
    override val navigationItemId = R.id.nav_none

    /**
     * The outer list is indexed by day of week and the inner lists hold that day's activities. The
     * passed calendar is mutated: it ends six days after the week start.
     */
    fun renderTimetable(
        timetable: List<List<CourseActivity>>,
        checkedButtonId: Int,
        calendar: Calendar
    ) {
        // Skips all work while the fragment is being removed, is detached or has no ready context,
        // because the body calls requireContext and layoutInflater.
        if (!isRemoving && !isDetached && isContextReady) {
            val isTimetableEnabled = FeaturesChecker.isEnabled(Feature.Module.Timetable)
            var timetableItems = listOf(
                binding.textViewTimetableText,
                binding.timetableChooser,
                binding.textViewWeekRange,
                binding.textViewNoActivities,
                binding.layoutTimetableContainer
            )
            // The whole timetable section is hidden unless the arguments carry a TERM_ID and the
            // Timetable module is enabled; with TERM_ID null all five views are gone whatever the
            // feature state.
            timetableItems.forEach {
                it.isGone =
                    !(arguments?.getString("TERM_ID") != null && isTimetableEnabled)
            }

            // Clears the rows from the previous render so that switching weeks doesn't stack
            // timetables.
            binding.layoutTimetableContainer.removeAllViews()

            // Only the button whose id equals checkedButtonId ends up selected.
            binding.timetableChooserWeek.isSelected = checkedButtonId == R.id.timetableChooserWeek
            binding.timetableChooserNextWeek.isSelected = checkedButtonId == R.id.timetableChooserNextWeek
            binding.timetableChooserAnotherWeek.isSelected = checkedButtonId == R.id.timetableChooserAnotherWeek

            // A header is added only for days with activities, but index still counts empty days,
            // so each header keeps the right weekday name.
            timetable.forEachIndexed { index, day ->
                if (!day.isEmpty()) {
                    binding.layoutTimetableContainer.addView((layoutInflater.inflate(
                        R.layout.fragment_course_day_of_week,
                        binding.layoutTimetableContainer,
                        false
                    ) as TextView).apply {
                        // Index 0 takes the first entry of days_of_week, so the outer list must
                        // not be longer than that array.
                        text = requireContext().resources.getStringArray(R.array.days_of_week)[index]
                    })
                }
                day.forEach { activity ->
                    binding.layoutTimetableContainer.addView(layoutInflater.inflate(
                        R.layout.fragment_course_activity,
                        binding.layoutTimetableContainer,
                        false
                    ).apply {
                        val activityTimeTextView =
                            findViewById<TextView>(R.id.textViewActivityTime)
                        val roomNumberTextView =
                            findViewById<TextView>(R.id.textViewRoomNumber)
                        val facultyTextView =
                            findViewById<TextView>(R.id.textViewFaculty)
                        val previewLocationButton =
                            findViewById<ImageButton>(R.id.imageButtonLocation)
                        val classTypeLayout =
                            findViewById<RelativeLayout>(R.id.layoutClassType)

                        val addToCalendarButton =
                            findViewById<ImageButton>(R.id.imageButtonCalendar)

                        // Missing times become empty strings before formatting; what
                        // formatTimeRange shows for them is decided by DateUtils.
                        val startTime: String = activity.startTime ?: ""
                        val endTime: String = activity.endTime ?: ""
                        activityTimeTextView.text =
                            DateUtils.formatTimeRange(startTime, endTime)

                        findViewById<TextView>(R.id.textViewClassType).text =
                            activity.classType.localized()

                        // Builds a label such as the group text plus " 3"; a null group number
                        // leaves only the text and a trailing space.
                        findViewById<TextView>(R.id.textViewGroupNumber).text =
                            requireContext().resources.getString(R.string.fragment_course_group_text) + " " +
                                    (activity.groupNumber ?: "")

                        addToCalendarButton.setOnClickListener(this@CourseFragment)
                        // onClick's calendar branch reads this tag back to build the event.
                        addToCalendarButton.tag = activity

                        classTypeLayout.setOnClickListener(
                            GroupClickListener(
                                this@CourseFragment,
                                activity
                            )
                        )

                        // Both branches set all three location tags, because onClick casts them to
                        // non-null Float and String without checks.
                        val location = activity.location
                        if (location != null) {
                            roomNumberTextView.text = requireContext().resources.getString(
                                R.string.fragment_timetable_room_number,
                                location.roomNumber ?: ""
                            )
                            facultyTextView.text = location.name.localized()
                            previewLocationButton.setTag(R.id.text, location.name.localized())
                            // 0f stands for a missing coordinate, and onClick then opens no map.
                            previewLocationButton.setTag(R.id.latitude, location.location?.latitude ?: 0f)
                            previewLocationButton.setTag(R.id.longitude, location.location?.longitude ?: 0f)
                        } else {
                            roomNumberTextView.text = ""
                            facultyTextView.text = ""
                            previewLocationButton.setTag(R.id.text, "")
                            previewLocationButton.setTag(R.id.latitude, 0f)
                            previewLocationButton.setTag(R.id.longitude, 0f)
                        }

                        previewLocationButton.setOnClickListener(this@CourseFragment)
                    })
                }
            }

            // The "no activities" text shows only when no view was added, that is, when every day
            // was empty.
            binding.textViewNoActivities.isGone = binding.layoutTimetableContainer.childCount != 0

            // The return value is unused; the first date is read from calendar after this call.
            DateUtils.startOfWeek(calendar)
            val firstDateOfWeek = DateUtils.formatDate(calendar.time)

            val lastDateOfWeek =
                DateUtils.formatDate(calendar.run {
                    // Moves the same calendar forward, so the range spans six days, for example
                    // from a Monday the 5th to a Sunday the 11th.
                    add(Calendar.DATE, 6)
                    time
                })

            binding.textViewWeekRange.text =
                getString(R.string.fragment_timetable_week_from, firstDateOfWeek, lastDateOfWeek)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.layoutHomepageContainer -> {
                // bindData sets this tag to the homepage URL.
                val url = view.tag as String?
                if (url != null) {
                    IntentHelper.openUrl(url, requireContext())
                }
            }
            R.id.imageButtonLocation -> {
                // These tags are always set by renderTimetable, so the casts hold for rows it
                // created.
                val latitude = view.getTag(R.id.latitude) as Float
                val longitude = view.getTag(R.id.longitude) as Float
                val location = view.getTag(R.id.text) as String
                // If either coordinate equals 0f, the location counts as unknown and the click
                // does nothing.
                if (latitude != 0f && longitude != 0f) {
                    IntentHelper.openMapLocation(latitude, longitude, location, requireContext())
                }
            }
            R.id.imageButtonCalendar -> {
                val activity = view.tag as CourseActivity?
                if (activity != null) {
                    // Assumes the model has loaded, because a null value throws here.
                    val courseModel = viewModel.modelData.value!!

                    // Produces a title such as "Algebra - Lecture, Group 2".
                    val title = "" +
                            courseModel.name.localized() + " - " +
                            activity.classType.localized() + ", " +
                            requireContext().resources.getString(R.string.fragment_course_group_text) + " " +
                            (activity.groupNumber ?: "")

                    // Stays empty when the activity has no location; otherwise it holds the place
                    // name and the room number.
                    val location = StringBuilder()
                            .apply {
                                if (activity.location != null) {
                                    append("${activity.location?.name.localized()} - ${activity.location?.roomNumber ?: ""}")
                                }
                            }
                            .toString()

                    // 0L is the fallback passed to parseMillis for each timestamp.
                    val startTimestamp = DateUtils.parseMillis(activity.startTime, 0L)
                    val endTimestamp = DateUtils.parseMillis(activity.endTime, 0L)
                    IntentHelper.addCalendarEvent(title, location, startTimestamp, endTimestamp, requireContext())
                }
            }
        }
    }

    override fun bindData(model: CourseModel) {
        val separator = "\n\n"
        // Falls back to the short description when the full description is empty.
        val shortDescription: String =
            if (model.description.localized().isEmpty()) model.shortDescription.localized()
            else model.description.localized()
        val texts: List<Pair<CollapsibleDescriptionView, String>> = listOf(
            binding.courseDescription to shortDescription,
            binding.bibliography to model.bibliography.localized(),
            binding.assessment to model.assessmentCriteria.localized(),
            binding.effects to model.learningOutcomes.localized(),
            binding.practicalPlacement to model.practicalPlacement.localized()
        )

        // Tag, visibility, listener and ripple are set only for a non-null URL; the check further
        // down still hides an empty one.
        if (model.homepageUrl != null) {
            binding.layoutHomepageContainer.apply {
                tag = model.homepageUrl ?: ""
                visibility = View.VISIBLE
            }

            binding.textViewHomepage.apply {
                visibility = View.VISIBLE
                text = model.homepageUrl ?: ""
            }
            binding.layoutHomepageContainer.setOnClickListener(this)
            binding.layoutHomepageContainer.applyRipple(requireContext(), true)
        }
        binding.textViewCourseName.text = model.name.localized()
        binding.textViewCourseId.text = model.courseId ?: ""
        binding.textViewFacultyName.text = model.facultyName.localized()

        // Tapping the faculty name is handed to UnitClickListener, which gets this fragment, the
        // model and LineBreakFormatter.
        binding.facultyNameContainer.setOnClickListener(
            UnitClickListener(
                this,
                model,
                LineBreakFormatter
            )
        )
        binding.facultyNameContainer.applyRipple(requireContext(), true)

        // Each section is hidden when its text is empty and otherwise gets the text through
        // LineBreakFormatter.
        texts.forEach {
            it.first.apply {
                isGone = it.second.isEmpty()
                setContent(LineBreakFormatter(it.second))
            }
        }
        // This runs after the block above, so an empty-string URL ends up hidden even though the
        // block showed it.
        binding.layoutHomepageContainer.isGone = model.homepageUrl.isNullOrEmpty()

        binding.textViewCoordinator.text =
            getString(R.string.fragment_course_coordinator, model.courseTermName.localized())
        binding.textViewLecturers.text =
            getString(R.string.fragment_course_lecturers, model.courseTermName.localized())

        // Clears the rows from earlier calls so that binding again doesn't duplicate people or
        // attributes.
        binding.layoutCoordinatorsContainer.removeAllViews()
        binding.layoutLecturersContainer.removeAllViews()

        binding.layoutAttributesContainer.removeAllViews()

        // The coordinator heading is hidden when there are no coordinators.
        if (model.coordinators.isEmpty()) {
            binding.textViewCoordinator.isGone = true
        } else {
            binding.textViewCoordinator.isGone = false
        }

        // A single PersonViewFactory is shared by both lists; coordinators go through
        // ChildViewAdder and lecturers through ChildViewAppender into their own containers.
        PersonViewFactory(this, model).let {
            model.coordinators.forEach(
                ChildViewAdder(
                    it,
                    binding.layoutCoordinatorsContainer
                )
            )
            model.lecturers.forEach(
                ChildViewAppender(
                    it,
                    binding.layoutLecturersContainer
                )
            )
        }

        // The lecturers heading and its separator are hidden or shown together.
        if (model.lecturers.isEmpty()) {
            binding.textViewLecturers.isGone = true
            binding.viewSeparator6.isGone = true
        } else {
            binding.textViewLecturers.isGone = false
            binding.viewSeparator6.isGone = false
        }

        model.attributes.forEach { attribute ->
            binding.layoutAttributesContainer.addView(
                layoutInflater.inflate(
                    R.layout.fragment_course_attribute,
                    binding.layoutAttributesContainer,
                    false
                )
                    .apply {
                        val textViewAttributeName =
                            findViewById<TextView>(R.id.textViewAttributeName)
                        val textViewAttributeValue =
                            findViewById<TextView>(R.id.textViewAttributeValue)
                        textViewAttributeName.text = attribute.name.localized()
                        // Puts a blank line between values only when there is more than one value:
                        // ["A","B"] gives "A\n\nB" and ["A"] gives "A". A null values list throws.
                        textViewAttributeValue.text = attribute.values!!.fold("") { acc, line ->
                            acc.let {
                                if (it.isNotEmpty() && attribute.values.size > 1)
                                    "$it$separator"
                                else it
                            } + line.localized()
                        }
                    }
            )
        }

        val timetable = model.timetable

        // Each bind starts on the current week with the this-week button selected.
        renderTimetable(timetable, R.id.timetableChooserWeek, Calendar.getInstance())
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCourseBinding.inflate(inflater, container, true)

        binding.scrollView.isSmoothScrollingEnabled = true
        // Re-renders the timetable already held in the model without a reload, and does nothing
        // while no model is loaded.
        binding.timetableChooserWeek.setOnClickListener {
            with(viewModel.modelData.value) {
                if (this != null)
                    renderTimetable(
                        timetable,
                        R.id.timetableChooserWeek,
                        Calendar.getInstance()
                    )
            }
        }
        binding.timetableChooserNextWeek.setOnClickListener {
            isRefreshing = true
            // Next week is taken as today plus seven days; renderTimetable moves the date back to
            // the start of its week.
            val firstDateNextWeek = Calendar.getInstance().apply { add(Calendar.DATE, 7) }
            // The loader gets the button id so the matching chooser can be marked selected.
            scopeOf(this).loadTimetable(
                CourseTimetableLoader(
                    this,
                    firstDateNextWeek,
                    R.id.timetableChooserNextWeek,
                )
            )
            isRefreshing = false
        }
        // Runs in a coroutine because picking a date suspends until the user chooses.
        binding.timetableChooserAnotherWeek.setOnClickListener {
            scopeOf(this).launchSuspend {
                try {
                    // A ServiceException from picking or loading is caught below and ignored, so
                    // the timetable already shown stays on screen.
                    val calendar = parentFragmentManager.pickCalendar()
                    isRefreshing = true
                    scopeOf(this@CourseFragment).loadTimetable(
                        CourseTimetableLoader(
                            this@CourseFragment,
                            calendar,
                            R.id.timetableChooserAnotherWeek,
                        )
                    )
                    isRefreshing = false
                } catch (ignored: ServiceException) {
                }
            }
        }
        return binding.root
    }

    companion object {
        const val NO_ARG
            = 0
    }
}
