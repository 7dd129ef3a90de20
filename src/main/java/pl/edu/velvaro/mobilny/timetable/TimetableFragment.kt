/*
 * Shows the timetable screen by inflating its layout, wiring its views into a binding and handing
 * those views to the TimetableView interface through getters. Data comes in through showTimetable,
 * which records the filter before bindData passes the model and that filter to populateTimetable.
 * The binding field is set only inside createMainView, so every view getter must be read after
 * that call or the lateinit access throws. A refresh launches LoadCalendarLambda on the fragment's
 * lifecycle scope.
 */
package pl.edu.velvaro.mobilny.timetable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import models.TimestampedModel
import app.timetable.ui.TimetableView
import app.util.findDescendantView
import pl.edu.uj.mobilny.databinding.FragmentTimetable2ListBinding
import lifecycle.LifecycleScopes
import kotlinx.coroutines.launch
import app.timetable.ui.LoadCalendarLambda
import data.TimetableData
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.managers.TimetableFilter
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout

class TimetableFragment : UsosFragment<TimetableViewModel, TimetableData>(TimetableViewModel::class), TimetableView<TimetableData> {

    override val fragment: UsosFragment<TimetableViewModel, TimetableData> get() = this
    override val scrollView: HorizontalScrollView get() = binding.horizontalScrollView
    override val pageLayout: TimetablePageLayout  get() = binding.layout
    override val todayView: TextView get() = binding.textViewToday
    override val tomorrowView: TextView get() = binding.textViewTomorrow
    override val dateView: TextView get() = binding.textViewSingleDay
    override val weekView: TextView get() = binding.textViewWeek
    override val nextWeekView: TextView get() = binding.textViewNextWeek
    override val selectedWeekView: TextView get() = binding.textViewAnotherWeek

    /**
     * Last filter passed to showTimetable; it starts as TODAY, so a bindData call made before any
     * showTimetable call renders with TODAY.
     */
    private var filter = TimetableFilter.TODAY
    /**
     * Timetable entries show only their location; group number, course code and lecturers are
     * hidden.
     */
    private val pageConfig = TimetableView.VisibilitySettings(
            showGroupNumber = false,
            showLocation = true,
            showCourseCode = false,
            showLecturers = false
    )

    override val visibilitySettings: TimetableView.VisibilitySettings get() = pageConfig
    override val navigationItemId = R.id.nav_schedule
    override val titleResId = R.string.fragment_timetable_title
    override val isRefreshOnResume = true
    override val isSwipeRefreshEnabled = false

    /**
     * Only TODAY is offered; every other filter reports false.
     */
    override fun isFilterAvailable(filter: TimetableFilter) = filter == TimetableFilter.TODAY

    override fun showTimetable(filter: TimetableFilter, model: TimetableData) {
        this.filter = filter
        bindData(model)
    }

    override fun refreshView() {
        // Runs LoadCalendarLambda in a coroutine tied to this fragment's lifecycle, so refreshView
        // returns without waiting for it.
        LifecycleScopes.of(this).launch { LoadCalendarLambda(this@TimetableFragment) }
    }

    override fun reloadDates() {
        // Only switches the refreshing state on; this method starts no loading of its own.
        setRefreshing(true)
    }

    override fun bindData(model: TimetableData) {
        populateTimetable(model, filter)
    }

    /**
     * Assigned in createMainView; the view getters above throw if they are read before then.
     */
    lateinit var binding: FragmentTimetable2ListBinding
    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_timetable2_list, container, false)
        // Each required view is looked up by ID among the inflated view's descendants; a null
        // result stops creation in the checks below.
        val horizontalScrollView = view.findDescendantView<HorizontalScrollView>(R.id.horizontalScrollView)
        val layout = view.findDescendantView<TimetablePageLayout>(R.id.layout)
        val textViewAnotherWeek = view.findDescendantView<TextView>(R.id.textViewAnotherWeek)
        val textViewNextWeek = view.findDescendantView<TextView>(R.id.textViewNextWeek)
        val textViewSingleDay = view.findDescendantView<TextView>(R.id.textViewSingleDay)
        val textViewToday = view.findDescendantView<TextView>(R.id.textViewToday)
        val textViewTomorrow = view.findDescendantView<TextView>(R.id.textViewTomorrow)
        val textViewWeek = view.findDescendantView<TextView>(R.id.textViewWeek)
        // A missing view throws with its full resource name, e.g. the package-qualified name of
        // R.id.horizontalScrollView, so a layout mismatch fails here at creation rather than on
        // first use.
        if (horizontalScrollView == null) throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.horizontalScrollView)}")
        if (layout == null) throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.layout)}")
        if (textViewAnotherWeek == null) throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textViewAnotherWeek)}")
        if (textViewNextWeek == null) throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textViewNextWeek)}")
        if (textViewSingleDay == null) throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textViewSingleDay)}")
        if (textViewToday == null) throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textViewToday)}")
        if (textViewTomorrow == null) throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textViewTomorrow)}")
        if (textViewWeek == null) throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textViewWeek)}")
        // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        binding = FragmentTimetable2ListBinding(
                view as ConstraintLayout,
                horizontalScrollView,
                layout,
                textViewAnotherWeek,
                textViewNextWeek,
                textViewSingleDay,
                textViewToday,
                textViewTomorrow,
                textViewWeek
        )
        // Runs after binding is assigned, so any view getter it reads can already resolve.
        bindClickListeners()
        return binding.root
    }

}
