/*
 * Describes a timetable screen as filter views, a date header, a paged day layout and a view
 * model, with shared behaviour kept in TimetableViewHelper. A click on a filter view goes through
 * selectFilter to highlightFilter, which leaves only that view selected and passes the view
 * model's current data to showTimetable. populateTimetable filters entries for the chosen filter
 * against the current time, sorts them by start and writes a day or week header. It then splits
 * the entries into weekday pages indexed Monday 0 to Sunday 6 and feeds them to a new pager
 * adapter and tab row.
 */
package app.timetable.ui

import android.text.TextUtils
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.util2.DateUtils
import calendar.CalendarFormatter
import java.util.Calendar
import models.TimestampedModel
import pager.TimetablePagerAdapter
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.timetable.managers.TimetableFilter
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import data.TimetableData
import timetable.TimetableEntry

interface TimetableView<M : TimestampedModel> {
    val fragment: UsosFragment<out TimetableViewModel<M>, M>
    val tomorrowView: TextView
    val selectedWeekView: TextView
    val nextWeekView: TextView
    val todayView: TextView
    val dateView: TextView
    val weekView: TextView
    val scrollView: HorizontalScrollView
    val pageLayout: TimetablePageLayout
    val visibilitySettings: VisibilitySettings
    /**
     * highlightFilter reads modelData from here and renders only when it holds a value.
     */
    val viewModel: TimetableViewModel<M>

    fun reloadDates()

    /**
     * Its result becomes showCurrentTimeLine in the settings handed to the pager adapter.
     */
    fun isFilterAvailable(filter: TimetableFilter): Boolean

    fun selectFilter(filter: TimetableFilter) = TimetableViewHelper.highlightFilter(this, filter)

    fun refreshView()

    fun showTimetable(filter: TimetableFilter, model: M)

    /**
     * Sets listeners on all five filter views and marks today as selected without rendering
     * anything.
     */
    fun bindClickListeners() = TimetableViewHelper.bindClickListeners(this)

    fun populateTimetable(model: TimetableData, filter: TimetableFilter) =
        TimetableViewHelper.populateTimetable(this, model, filter)

    fun buildActivities(
        activities: List<Timetable>,
        model: TimetableData
    ): List<TimetableEntry> {
        return TimetableEntry.fromTimetables(activities, model.courses, model.groups, model.lecturers)
    }

    data class VisibilitySettings(
        val showGroupNumber: Boolean,
        val showLocation: Boolean,
        val showCourseCode: Boolean,
        val showLecturers: Boolean,
        val showCurrentTimeLine: Boolean = false
    ) {
        companion object {
            val DEFAULT: VisibilitySettings = VisibilitySettings(
                showGroupNumber = false,
                showLocation = false,
                showCourseCode = false,
                showLecturers = false
            )
        }
    }

    object TimetableViewHelper {
        /**
         * Changes the passed calendar in place: after the call it holds the week start plus six
         * days, and any caller that reuses it sees that value.
         */
        fun <M : TimestampedModel> showWeekHeader(view: TimetableView<M>, date: Calendar) {
            DateUtils.moveToWeekStart(date)

            // Formatted before the add below, because that add moves the same calendar to the
            // week's last day.
            val weekStart = DateUtils.format(date.time, "dd.MM.yyyy")

            date.add(Calendar.DAY_OF_MONTH, 6)
            val weekEnd = CalendarFormatter.formatCalendar(date, "date.time", "dd.MM.yyyy")

            view.dateView.text = view.fragment.requireContext().resources?.getString(
                R.string.fragment_timetable_week_from,
                weekStart, weekEnd
            )
            view.dateView.contentDescription = view.fragment.requireContext().resources?.getString(
                R.string.fragment_timetable_week_from_accessibility,
                weekStart, weekEnd
            )
            view.dateView.visibility = View.VISIBLE
        }

        fun <M : TimestampedModel> bindClickListeners(view: TimetableView<M>) {
            view.todayView.setOnClickListener {
                // Ignores the click while the fragment is being removed, is detached or is not
                // added, so it neither selects nor scrolls.
                if (view.fragment.isRemoving || view.fragment.isDetached) return@setOnClickListener
                if (!view.fragment.isAdded) return@setOnClickListener
                view.selectFilter(TimetableFilter.TODAY)
                view.scrollView.fullScroll(View.FOCUS_LEFT)
            }
            // Only marks the view; selectFilter is not called, so nothing is rendered here.
            view.todayView.isSelected = true

            view.tomorrowView.setOnClickListener {
                view.selectFilter(TimetableFilter.TOMORROW)
            }

            view.weekView.setOnClickListener {
                view.selectFilter(TimetableFilter.WEEK)
            }

            view.nextWeekView.setOnClickListener {
                if (view.fragment.isRemoving || view.fragment.isDetached) return@setOnClickListener
                if (!view.fragment.isAdded) return@setOnClickListener
                view.selectFilter(TimetableFilter.NEXT_WEEK)
                view.scrollView.fullScroll(View.FOCUS_RIGHT)
            }

            view.selectedWeekView.setOnClickListener {
                view.selectFilter(TimetableFilter.SELECTED_WEEK)
                view.scrollView.fullScroll(View.FOCUS_RIGHT)
                view.refreshView()
            }
        }

        fun <M : TimestampedModel> showDayHeader(view: TimetableView<M>, date: Calendar) {
            val daysOfWeek = view.fragment.requireContext().resources.getStringArray(R.array.days_of_week)
            // Calendar numbers Sunday 1 through Saturday 7, so subtracting 2 gives Monday 0 to
            // Saturday 5 and Sunday -1; for example Tuesday 3 becomes 1.
            val calendarDay = date.get(Calendar.DAY_OF_WEEK) - 2
            // Sunday's -1 maps to index 6, so the days_of_week array is read with Monday first.
            val textDate = daysOfWeek[
                if (calendarDay < 0) 6 // Sunday is the last day of the week
                else calendarDay % 7
            ]
            // Puts the date and the weekday name on two lines; listOfNotNull drops the date if the
            // formatter returns null.
            view.dateView.text = TextUtils.join(
                "\n",
                listOfNotNull(CalendarFormatter.formatCalendar(date, "date.time", "dd.MM.yyyy"), textDate)
            )
            view.dateView.contentDescription = view.dateView.text
            view.dateView.visibility = View.VISIBLE
        }

        fun <M : TimestampedModel> highlightFilter(
            view: TimetableView<M>, filter: TimetableFilter
        ) {
            // Leaves the selection untouched when the fragment is not attached.
            if (view.fragment.isRemoving || view.fragment.isDetached) return
            if (!view.fragment.isAdded) return

            // Clears all five first so exactly one view ends up selected.
            view.todayView.isSelected = false
            view.tomorrowView.isSelected = false
            view.weekView.isSelected = false
            view.nextWeekView.isSelected = false
            view.selectedWeekView.isSelected = false
            when (filter) {
                TimetableFilter.TODAY -> view.todayView.isSelected = true
                TimetableFilter.TOMORROW -> view.tomorrowView.isSelected = true
                TimetableFilter.WEEK -> view.weekView.isSelected = true
                TimetableFilter.NEXT_WEEK -> view.nextWeekView.isSelected = true
                TimetableFilter.SELECTED_WEEK -> view.selectedWeekView.isSelected = true
            }
            // Renders only when model data is present; otherwise only the selection changes.
            view.viewModel.modelData.value?.let { view.showTimetable(filter, it) }
        }

        fun <M : TimestampedModel> populateTimetable(
            view: TimetableView<M>, model: TimetableData,
            timetableFilter: TimetableFilter
        ) {
            // Starts as now and is shifted by the filter branch and by showWeekHeader, so later
            // uses see the shifted value.
            val date = Calendar.getInstance()

            // Any exception while filtering or sorting leaves an empty list instead of failing.
            val sortedTimetable = runCatching {
                val filtered = when (timetableFilter) {
                    TimetableFilter.TODAY -> {
                        model.timetables.filter { DateUtils.isSameDay(it.startTime, date) }
                    }

                    TimetableFilter.TOMORROW -> {
                        // Moving date forward also makes the day header below show tomorrow.
                        date.add(Calendar.DAY_OF_MONTH, 1)
                        model.timetables.filter { DateUtils.isSameDay(it.startTime, date) }
                    }

                    TimetableFilter.WEEK -> {
                        model.timetables.filter {
                            // Entries with no start time are dropped from the week filters.
                            it.startTime?.let { startTime ->
                                DateUtils.isSameWeek(DateUtils.toCalendar(startTime), date)
                            } ?: false
                        }
                    }

                    TimetableFilter.NEXT_WEEK -> {
                        // A week later than now, so isSameWeek matches the following week.
                        date.add(Calendar.DAY_OF_MONTH, 7)
                        model.timetables.filter {
                            it.startTime?.let { startTime ->
                                DateUtils.isSameWeek(DateUtils.toCalendar(startTime), date)
                            } ?: false
                        }
                    }

                    TimetableFilter.SELECTED_WEEK -> {
                        model.anotherWeekTimetables
                    }
                }
                // Ordered by start time in milliseconds, which also keeps entries ordered within
                // each weekday group.
                filtered
                    .sortedBy { DateUtils.toMillis(it.startTime) }
            }.getOrDefault(listOf())

            if (timetableFilter == TimetableFilter.TODAY || timetableFilter == TimetableFilter.TOMORROW)
                showDayHeader(view, date)
            else if (timetableFilter == TimetableFilter.WEEK ||
                timetableFilter == TimetableFilter.NEXT_WEEK
            )
                showWeekHeader(view, date)
            else if (timetableFilter == TimetableFilter.SELECTED_WEEK)
                // Falls back to the current week when no other week date is set; a non-null
                // anotherWeekDate is moved in place by showWeekHeader.
                showWeekHeader(view, model.anotherWeekDate ?: date)
            // if today or tomorrow - just a single/first element
            // else split data into 7 separate groups by weekday
            val groupedTimetable = if (timetableFilter in listOf(TimetableFilter.TODAY, TimetableFilter.TOMORROW)) {
                // A single page holding all entries for that one day.
                listOf(view.buildActivities(sortedTimetable, model))
            } else {
                sortedTimetable
                    .let { view.buildActivities(it, model) }
                    .groupBy {
                        // Uses the same weekday mapping as showDayHeader: Monday 2 gives 0 and
                        // Sunday 1 gives -1, which is remapped to 6 below.
                        DateUtils.toCalendar(it.startTime)!![Calendar.DAY_OF_WEEK] - 2
                    }
                    .mapKeys {
                        if (it.key < 0) 6 // Sunday is the last day of the week
                        else it.key % 7
                    }
                    .let { p ->
                        // lists for days of the week
                        (0..6).map { p.getOrDefault(it, listOf()) }
                    }
            }

            val layout = view.pageLayout
            val fragment = view.fragment
            val settings = view.visibilitySettings.copy(
                showCurrentTimeLine = view.isFilterAvailable(timetableFilter)
            )
            // For WEEK and NEXT_WEEK, date already holds the week start plus six days, left there
            // by showWeekHeader.
            val pageDate = (if (timetableFilter == TimetableFilter.SELECTED_WEEK) model.anotherWeekDate else null) ?: date

            // weekend pages are shown only when Saturday or Sunday has entries
            layout.pages = if (groupedTimetable.size >= 7 &&
                (groupedTimetable[5].isNotEmpty() || groupedTimetable[6].isNotEmpty())
            ) groupedTimetable else groupedTimetable.take(5)
            layout.viewPager.adapter = TimetablePagerAdapter(layout.context, layout.pages, fragment, settings, pageDate)
            layout.tabLayout.removeAllTabs()
            // Tabs are hidden for a single page, though the five-day tab set is still added below.
            layout.tabLayout.visibility = if (layout.pages.size <= 1) View.GONE else View.VISIBLE
            for (pair in if (layout.pages.size == 7) TimetablePageLayout.SEVEN_DAY_TABS else TimetablePageLayout.FIVE_DAY_TABS) {
                val tab = layout.tabLayout.newTab()
                tab.setText(pair.first)
                tab.setContentDescription(pair.second)
                layout.tabLayout.addTab(tab)
            }
            layout.viewPager.currentItem = 0
            // Jumps to the first day with entries; indexOfFirst returns -1 when all days are
            // empty, getTabAt then gives null and no tab is selected.
            layout.tabLayout.getTabAt(groupedTimetable.indexOfFirst { it.isNotEmpty() })?.select()

            // The current day is marked only for WEEK, or for a selected week that isSameWeek
            // pairs with date.
            if (timetableFilter == TimetableFilter.WEEK ||
                (
                    timetableFilter == TimetableFilter.SELECTED_WEEK &&
                        DateUtils.isSameWeek(model.anotherWeekDate, date)
                    )
            ) {
                // timetable currentDay for today's date
                val layout = view.pageLayout
                // Today's weekday with the same Monday 0 to Sunday 6 mapping; for example Friday 6
                // becomes 4.
                layout.setActiveDay(
                    (Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 2).run {
                        if (this < 0) 6 // Sunday is the last day of the week
                        else this % 7
                    }
                )
            }
        }
    }
}
