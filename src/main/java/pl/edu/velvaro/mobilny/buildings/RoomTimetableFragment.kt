/*
 * Shows a room's timetable for today together with a collapsible panel of room and building
 * details. The fragment fits into the shared TimetableView contract by exposing its bound views
 * and stating which filters it supports; populateTimetable draws the timetable and bindData fills
 * the details. Both the expand click handler and bindData read detailsExpanded, so whichever of
 * them runs last decides what the panel shows. The binding is inflated in createMainView, and that
 * must happen before any view getter or lazy view list here is used.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.HorizontalScrollView
import android.widget.TextView

import animations.configure
import pl.edu.uj.mobilny.databinding.RoomFacultyItemBinding as FacultyViewBinding
import facultylinks.FacultyClickListener
import models.TimestampedModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.managers.TimetableFilter
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import localization.localized
import pl.edu.uj.mobilny.databinding.FragmentTimetable2RoomBinding
import app.timetable.ui.TimetableView

class RoomTimetableFragment: UsosFragment<RoomTimetableViewModel, RoomModel>(
    RoomTimetableViewModel::class
), TimetableView<RoomModel> {

    override val fragment = this
    override val pageLayout: TimetablePageLayout get() = binding.layout
    override val isSwipeRefreshEnabled: Boolean get() = false

    override val scrollView: HorizontalScrollView get() = binding.horizontalScrollView

    override val todayView: TextView get() = binding.textViewToday
    override val tomorrowView: TextView get() = binding.textViewTomorrow
    override val weekView: TextView get() = binding.textViewWeek
    override val nextWeekView: TextView get() = binding.textViewNextWeek
    override val selectedWeekView: TextView get() = binding.textViewAnotherWeek
    override val dateView: TextView get() = binding.textViewDate

    /**
     * TODAY is the only filter offered; every other filter is reported as unavailable.
     */
    override fun isFilterAvailable(filter: TimetableFilter) = when (filter) {
        TimetableFilter.TODAY -> true
        else -> false
    }

    /**
     * Stores the filter so reloadDates and bindData can reuse it; a model without a timetable
     * leaves the page as it was.
     */
    override fun showTimetable(filter: TimetableFilter, model: RoomModel) {
        timetableFilter = filter
        model.timetable?.let { populateTimetable(it, filter) }
    }

    override fun refreshView() {
        // This does not reload anything itself; it only switches the refreshing indicator on.
        setRefreshing(true)
    }

    /**
     * Starts at TODAY, which is the only filter isFilterAvailable accepts.
     */
    private var timetableFilter = TimetableFilter.TODAY

    override fun reloadDates() {
        // Redraws from the last loaded model with the stored filter; before any data arrives it
        // does nothing.
        viewModel.modelData.value?.let { showTimetable(timetableFilter, it) }
    }

    override val visibilitySettings = TimetableView.VisibilitySettings(false, false, true, true)

    override val titleResId get() = R.string.fragment_timetable_room_title
    override val navigationItemId: Int get() = R.id.nav_none
    val hasAppBarLayout get() = true

    private lateinit var binding: FragmentTimetable2RoomBinding

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTimetable2RoomBinding.inflate(inflater, container, false)

        bindClickListeners()

        // Toggles the room details panel and rotates the expand icon
        binding.iconExpandDetails.setOnClickListener {
            // Collapsing hides both view lists and shows the single room label in their place.
            if (detailsExpanded) {
                for (view in toggleViews) view.visibility = View.GONE
                for (view in attributeViews) view.visibility = View.GONE
                binding.textViewRoomWithNumber.visibility = View.VISIBLE
                binding.iconExpandDetails.contentDescription = requireContext().getString(R.string.accessibility_expand)
                detailsExpanded = false
            } else {
                for (view in toggleViews) view.visibility = View.VISIBLE
                val room = viewModel.roomData.value?.room
                // Attribute rows appear only when the room has at least one attribute; a missing
                // room counts as having none.
                if (!room?.attributes.isNullOrEmpty())
                    for (view in attributeViews) view.visibility = View.VISIBLE
                binding.textViewRoomWithNumber.visibility = View.GONE
                binding.iconExpandDetails.contentDescription = requireContext().getString(R.string.accessibility_hide)
                detailsExpanded = true
                // Binding again hides the rows the building has nothing for (faculties, codes,
                // address).
                viewModel.modelData.value?.let { bindData(it) }
            }

            // On every click, in either direction, the icon turns from 0 to 180 degrees around its
            // own centre over 300 ms.
            binding.iconExpandDetails.startAnimation(
                RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    configure(null, binding.iconExpandDetails)
                    duration = 300
                }
            )
        }

        return binding.root
    }

    /**
     * These views are visible only while the panel is expanded. The four faculty views also belong
     * to hiddenFacultyViews, so bindData can hide them on their own.
     */
    private val toggleViews by lazy {
        listOf(
            binding.textViewBuilding, binding.textViewBuildingAddress, binding.textViewBuildingCodes,
            binding.textViewCampusName,
            binding.iconBuilding, binding.iconRoom, binding.textViewRoom, binding.textViewRoomNumber,
            binding.textViewFaculty, binding.viewSeparatorFaculty, binding.layoutFaculties, binding.iconFaculty
        )
    }

    /**
     * This subset of toggleViews is hidden when the building lists no faculties.
     */
    private val hiddenFacultyViews by lazy {
        listOf(
            binding.textViewFaculty, binding.viewSeparatorFaculty, binding.layoutFaculties, binding.iconFaculty
        )
    }

    /**
     * Kept apart from toggleViews because these rows are shown only when the room has attributes,
     * not on every expand.
     */
    private val attributeViews by lazy {
        listOf(binding.iconAttributes, binding.textViewAttributes, binding.viewSeparatorAttributes, binding.textViewAttributesList)
    }

    /**
     * False at creation, so the panel starts collapsed.
     */
    private var detailsExpanded = false

    /**
     * Fills the timetable, building rows and room rows, then collapses the panel again if it is
     * closed. The steps before that can make rows visible, so the final check is needed.
     */
    override fun bindData(model: RoomModel) {
        model.timetable?.let { populateTimetable(it, timetableFilter) }
        model.building?.let { building ->
            if (building.faculties.isNullOrEmpty())
                for (view in hiddenFacultyViews) view.visibility = View.GONE
            else {
                // Clears the earlier rows so that binding more than once does not duplicate the
                // faculty list.
                binding.layoutFaculties.removeAllViews()
                for (faculty in building.faculties!!) {
                    val facultyBinding = FacultyViewBinding.inflate(LayoutInflater.from(requireContext()), binding.layoutFaculties, false)
                    // A faculty with an empty code stays in the list but does nothing when tapped.
                    if (faculty.code.isNotEmpty())
                        facultyBinding.root.setOnClickListener(FacultyClickListener(faculty, this))
                    facultyBinding.textViewFacultyName.text = localized(faculty.name)
                    with (facultyBinding.imageViewFaculty) {
                        visibility = View.GONE
                    }
                    binding.layoutFaculties.addView(facultyBinding.root)
                }
            }
            binding.textViewCampusName.text = localized(building.campusName)
            // When both ids are non-empty, the two formatted strings are joined with ", ". When
            // both are empty the text is empty, and the line below hides the view.
            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                val buildingCodes = listOfNotNull(
                    if (building.buildingId.isNotEmpty()) requireContext().getString(R.string.fragment_map_building_id, building.buildingId) else null,
                    if (building.erpId.isNotEmpty()) requireContext().getString(R.string.fragment_map_building_erp, building.erpId) else null
                )
                binding.textViewBuildingCodes.text = TextUtils.join(", ", buildingCodes)
                with (binding.textViewBuildingCodes) {
                    visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            else binding.textViewBuildingCodes.visibility = View.GONE
            binding.textViewBuildingAddress.text = building.address
            with (binding.textViewBuildingAddress) {
                // An empty address hides the row instead of leaving a blank line.
                visibility = if (building.address.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        val room = model.room
        // When the room is null, an empty string goes into the format.
        binding.textViewRoomWithNumber.text = requireContext().getString(R.string.fragment_buildings_selected_room_id, room?.number ?: "")
        binding.textViewRoomNumber.text = room?.number
        // For example, attributes A with count 2 and B with a null count give "1. A (2)" and "2.
        // B" on separate lines.
        if (room?.attributes.isNullOrEmpty()) for (view in attributeViews) view.visibility = View.GONE
        else binding.textViewAttributesList.text = TextUtils.join("\n", room!!.attributes.indices.map {
            "${it + 1}. ${localized(room.attributes[it].description)}${room.attributes[it].count?.let { count -> " ($count)"}.orEmpty()}"
        })

        // While collapsed, this repeats the hiding done by the click handler, so rows made visible
        // above stay hidden.
        if (!detailsExpanded) {
            for (view in toggleViews) view.visibility = View.GONE
            for (view in attributeViews) view.visibility = View.GONE
            binding.textViewRoomWithNumber.visibility = View.VISIBLE
            binding.iconExpandDetails.contentDescription = requireContext().getString(R.string.accessibility_expand)
        }
    }
}
