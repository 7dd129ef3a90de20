/*
 * Shows a month calendar of entries from one selected source, either one of the model's faculties
 * or the user's own registrations, with a list of entries for a tapped day below it. The calendar
 * view pulls data through loadEvents, which spreads each entry over the days it spans, caches them
 * in calendarState.entriesByDay and returns per-day icons and a color; showEntriesForDate then
 * reads only that cache. bindData builds radio buttons whose tags set calendarState.monthOffset,
 * and changing the selection clears the cache and reloads events. cardViewClick expands or
 * collapses the source list, keeping the expanded state in the clicked view's tag.
 */
package pl.edu.velvaro.mobilny.calendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.clearTime
import app.util2.ExpandAnimation
import app.util2.parseCalendar
import app.util2.showSnackbar
import app.util2.showTextSnackbar
import calendar.CalendarEntryAdapter
import calendar.CalendarModel
import calendar.CalendarRange
import calendar.ScrollAnimationEndListener as FadeOutEndListener
import calendar.FadeInEndListener
import calendarview.CalendarAdapter
import calendarview.ViewProperties
import pl.edu.uj.mobilny.databinding.FragmentCalendarBinding
import entrytype.entryTypeColor
import entrytype.entryTypeIcon
import java.util.Calendar
import localization.localized
import models.TimestampedModel
import pl.fendetra.colorfulcalendar.AsyncCalendarView
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

class CalendarFragment : UsosFragment<CalendarViewModel, CalendarModel>(CalendarViewModel::class),
	CalendarAdapter.DateSelectionListener, AsyncCalendarView.EventLoadHandler {
	companion object {
		const val defaultValue = 0
	}

	/**
	 * Set at the start of createMainView; loadEvents and bindData read it, so neither may run
	 * before the view is created.
	 */
	private lateinit var context: Context

	lateinit var binding: FragmentCalendarBinding

	/**
	 * Shared day-to-entries cache and selected source, also handed to the view model in
	 * createMainView.
	 */
	private val calendarState = CalendarRange()


	override val titleResId: Int = R.string.fragment_calendar_title

	override val navigationItemId: Int = R.id.nav_calendar

	override val isSwipeRefreshEnabled: Boolean
		get() = false

	/**
	 * Days are clamped to calendarState's startMonth and endMonth, not to the requested range; a
	 * missing start or end date falls back to that bound. An entry from the 3rd to the 5th ends up
	 * under the keys 3, 4 and 5.
	 */
	override suspend fun loadEvents(startDate: Calendar, endDate: Calendar): Pair<Map<Calendar, List<Drawable>>, Map<Calendar, Int>> {
		val entries = viewModel.loadEntriesForRange(startDate, endDate)

		val entriesByDates = HashMap<Calendar, MutableSet<CalendarEntry>>()
		entries.forEach { entry ->
			val startDate =
				entry.startDate
					?.parseCalendar(*CalendarRange.dateFormats.toTypedArray())
					?.also { it.clearTime() }
					?.takeIf { it >= calendarState.startMonth }
					?: calendarState.startMonth.clone() as Calendar
			val endDate =
				entry.endDate
					?.parseCalendar(*CalendarRange.dateFormats.toTypedArray())
					?.also { it.clearTime() }
					?.takeIf { it <= calendarState.endMonth }
					?: calendarState.endMonth.clone() as Calendar

			// do-while files each entry under at least its start day, even when its end falls
			// before its start.
			do {
				// startDate is advanced in place below, so every key must be a separate clone, or
				// all keys would be one mutating object.
				entriesByDates[startDate.clone() as Calendar]
					?.add(entry)
					?: run {
						entriesByDates[startDate.clone() as Calendar] = hashSetOf(entry)
					}
				startDate.add(Calendar.DATE, 1)
			} while (startDate <= endDate)
		}

		// Clamping used the month bounds, so days outside the requested window are dropped here.
		val filteredEntries =
			entriesByDates
				.filter { (date, _) -> date >= startDate && date <= endDate }
				.toMap(LinkedHashMap())

		// Merged into the cache rather than replacing it, so days from earlier loaded windows stay
		// available to showEntriesForDate.
		calendarState.entriesByDay.putAll(filteredEntries)

		// Entries are sorted by their own ordering, and repeated icons are dropped, so a day shows
		// one icon per distinct icon in that order.
		val dayEvents =
			filteredEntries
				.mapValues { (_, entries) ->
					entries
						.sorted()
						.mapNotNull { e -> entryTypeIcon(e.entryType) }
						.distinct()
						.mapNotNull { icon -> context.resources.getDrawable(icon, context.theme) }
				}
				.toMap(LinkedHashMap())

		// A day's color comes from the smallest entry in that ordering; every set here holds at
		// least one entry.
		val dayColors =
			filteredEntries
				.mapValues { (_, entries) -> entryTypeColor(entries.minOrNull()?.entryType, context) }
				.toMap(LinkedHashMap())

		return dayEvents to dayColors
	}

	/**
	 * when branches are tried in order, so the specific exception types must stay above
	 * ApiException; any other error is rethrown.
	 */
	override fun onLoadError(throwable: Throwable, startDate: Calendar, endDate: Calendar) {
		when (throwable) {
			is ApiAuthenticationException -> fragmentNeedLogin(context)
			is ApiFailureException -> showSnackbar(wrapperBinding.root, R.string.message_response_error)
			is ApiTechnicalBreakException -> showSnackbar(wrapperBinding.root, R.string.technical_break)
			is ApiException -> showTextSnackbar(wrapperBinding.root, throwable.message ?: getString(R.string.message_response_error))
			else -> throw throwable
		}
	}

	/**
	 * A day not yet loaded, or without entries, shows an empty list.
	 */
	override fun showEntriesForDate(date: Calendar) {
		val entries =
			calendarState
				.entriesByDay[date]
				?.sorted()
				?: emptyList()
		binding.listView.adapter = CalendarEntryAdapter(entries, requireContext(), this)
		binding.root.fullScroll(130)
	}

	override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		context = requireContext()

		viewModel.properties = calendarState

		binding = FragmentCalendarBinding.inflate(inflater, container, false)

		binding.listView.layoutManager = LinearLayoutManager(inflater.context)
		// Registered before the adapter reload below, so the first load reaches loadEvents.
		binding.calendarView.setEventLoadHandler(this)

		val properties = binding.calendarView.properties
		val configure: ViewProperties.() -> Unit = {
			dateSelectionListener = this@CalendarFragment
			val handler = DayHandler(this@CalendarFragment)
			dayHandler = handler
			selectedDayHandler = handler
			adapterListener = CalendarListClearer(CalendarFragmentRef(this@CalendarFragment))
		}
		// Listeners and day handlers are installed before reload so the first render uses them.
		configure(properties)
		properties.adapter.reload(false)

		// Tags hold a faculty index or -1 for own registrations. For example, tag 2 with three
		// faculties sets monthOffset to 2, shows that faculty's name, clears cached and drawn
		// events, reloads, empties the list and toggles the selector through cardViewClick.
		// Re-selecting the current source does nothing.
		binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
			val model = viewModel.modelData.value
			val button = binding.radioGroup.findViewById<RadioButton>(checkedId)
			val tag = button.tag as? Int
			if (model != null && tag != null) {
				if (calendarState.monthOffset != tag && tag >= 0 && model.faculties.size > tag) {
					val monthOffset = tag
					val faculty = model.faculties[monthOffset]

					calendarState.monthOffset = monthOffset
					binding.textViewFacultyText.text = faculty.name.localized()
					calendarState.entriesByDay.clear()
					binding.calendarView.clearEvents()

					binding.calendarView.reloadEvents(true)
					binding.listView.adapter = null
					binding.facultySelector.performClick()
				} else if (calendarState.monthOffset != tag && tag == -1) {
					// -1 marks the user's own registrations
					calendarState.monthOffset = -1
					binding.textViewFacultyText.text = requireContext().getString(R.string.fragment_calendar_my_registrations)
					calendarState.entriesByDay.clear()
					binding.calendarView.clearEvents()

					binding.calendarView.reloadEvents(true)
					binding.listView.adapter = null
					binding.facultySelector.performClick()
				}
			} else {
				// Without a model or a tag, the selection falls back to the first button and the
				// first faculty's name.
				if (binding.radioGroup.childCount > 0) {
					binding.radioGroup.check(binding.radioGroup.getChildAt(0).id)
				}
				binding.textViewFacultyText.text = viewModel.modelData.value?.faculties?.get(0)?.name.localized()
			}
		}

		binding.facultySelector.setOnClickListener(::cardViewClick)
		return binding.root
	}

	/**
	 * A null tag counts as collapsed, and clicks stay disabled here during the animation. Clearing
	 * the animator listener stops a listener from an earlier fade-out firing again when the next
	 * animation starts.
	 */
	private fun cardViewClick(view: View) {
		val isExpanded = view.tag as Boolean? ?: false
		binding.facultiesListScrollView.animate().setListener(null)
		view.isClickable = false
		binding.imageViewArrow.animate().rotationBy(180F).start()
		if (isExpanded) {
			binding.facultiesListScrollView.animate().alpha(0F).setListener(FadeOutEndListener(this, view)).start()
		} else {
			// Expands the faculty list from a height of 1 to its measured height
			val scrollView: View = binding.facultiesListScrollView
			val parentView: View = binding.facultySelector
			val listener = FadeInEndListener(this, view)
			// Measured at the selector's exact width with unbounded height to get the full content
			// height; the view then grows from 1 pixel to that height over 300 ms.
			scrollView.measure(
				View.MeasureSpec.makeMeasureSpec(parentView.width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.UNSPECIFIED
			)
			val measuredHeight = scrollView.measuredHeight
			scrollView.layoutParams.height = 1
			scrollView.visibility = View.VISIBLE
			val animation: Animation = ExpandAnimation(scrollView, 1, measuredHeight)
			animation.setAnimationListener(listener)
			animation.duration = 300
			scrollView.startAnimation(animation)
		}
		// The expanded state flips right away, before the animation finishes.
		view.tag = !isExpanded
	}

	/**
	 * Adds one button per faculty tagged with its index, then a last button tagged -1, and checks
	 * the first. With no faculties the selector is hidden, but events are still cleared and
	 * reloaded.
	 */
	override fun bindData(model: CalendarModel) {
		if (model.faculties.isNotEmpty()) {
			binding.radioGroup.removeAllViews()
			model.faculties.indices.forEach { i ->
				val radioButton =
					(LayoutInflater
						.from(context)
						.inflate(R.layout.fragment_survey_radio_button, binding.radioGroup, false) as RadioButton)
						.apply {
							text = model.faculties[i].name.localized()
							id = View.generateViewId()
							tag = i
						}
				binding.radioGroup.addView(radioButton)
			}
			binding.radioGroup.addView(
				(LayoutInflater
					.from(context)
					.inflate(R.layout.fragment_survey_radio_button, binding.radioGroup, false) as RadioButton)
					.apply {
						text = context.getString(R.string.fragment_calendar_my_registrations)
						id = View.generateViewId()
						tag = -1
					}
			)
			binding.radioGroup.check(binding.radioGroup.getChildAt(0).id)
			binding.textViewFacultyText.text = model.faculties[0].name.localized()
			binding.facultySelector.visibility = View.VISIBLE
		} else {
			binding.facultySelector.visibility = View.GONE
		}

		binding.calendarView.clearEvents()
		binding.calendarView.reloadEvents(false)
	}
}
