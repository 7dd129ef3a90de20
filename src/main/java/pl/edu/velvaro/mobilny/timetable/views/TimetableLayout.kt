/*
 * Renders a timetable as a ConstraintLayout built from an inflated layout with an hours panel, a
 * separators panel and a TimetableEntriesLayout. Styled attributes set the entries layout's
 * interval and hour-margin settings. setTimetableData stores the entries and display settings, and
 * layoutEntries runs once a nonzero width is known, from either that call or onLayout.
 * layoutEntries turns entries into views, groups overlapping ones into columns, computes the
 * visible minute range and then calls redrawTimetable. redrawTimetable redraws the entries layout
 * before reading its viewport, then rebuilds the separator lines, hour labels and current-time
 * marker from TimetableMetadata.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import colors.ClassColors
import app.drawer.CollapsibleStyleable
import localization.localized
import app.time.plusHours
import app.time.toMinutes
import app.timetable.grid.ElementGroup
import app.timetable.grid.GroupColumn
import app.timetable.grid.LayoutConfiguration
import app.timetable.grid.TimeRange
import app.timetable.grid.TimetableElement
import app.timetable.metadata.TimetableMetadata
import timetable.TimetableEntry
import app.timetable.switchmap.HourLabelView
import app.timetable.switchmap.TimetableEntryView
import app.timetable.ui.TimetableView
import app.util.attributeColor
import app.util2.DateUtils
import app.util2.format
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min

/**
 * Custom timetable view whose entries, hour labels and separator lines are all rebuilt from code
 * rather than declared in XML.
 */
class TimetableLayout @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
	companion object {
		/**
		 * Zero serves as the "not laid out yet" width, as every zero margin and as the style
		 * resource default.
		 */
		private const val DEFAULT_VALUE = 0
	}

	private val hoursPanel: RelativeLayout
	private val separatorsPanel: RelativeLayout
	private val entriesLayout: TimetableEntriesLayout
	private val currentTimeLine: View
	private val currentTimeDot: View
	/**
	 * Assigned only in redrawTimetable, so reading it before the first redraw throws.
	 */
	private lateinit var metadata: TimetableMetadata
	private var entries: List<TimetableEntry> = listOf()
	private var fragment: Fragment? = null
	private var visibilitySettings: TimetableView.VisibilitySettings =
		TimetableView.VisibilitySettings.DEFAULT
	/**
	 * Last width seen in onLayout; while it is zero, entries are stored but not laid out.
	 */
	private var layoutWidth: Int = DEFAULT_VALUE
	private var calendar: Calendar? = null

	init {
		LayoutInflater.from(context).inflate(R.layout.fragment_timetable2_layout, this)
		hoursPanel = findViewById<RelativeLayout>(R.id.hoursPanel)
		separatorsPanel = findViewById<RelativeLayout>(R.id.separatorsPanel)
		entriesLayout = findViewById<TimetableEntriesLayout>(R.id.entriesLayout)
		currentTimeLine = findViewById<View>(R.id.currentTimeLine)
		currentTimeDot = findViewById<View>(R.id.currentTimeDot)
		// Attributes are read by index in CollapsibleStyleable.TimetableLayout, defaulting to 4
		// intervals, dp24 interval height and one hour before and after.
		val attrsArray = context.theme.obtainStyledAttributes(
			attrs, CollapsibleStyleable.TimetableLayout, defStyle, DEFAULT_VALUE
		)
		entriesLayout.intervalsCount = attrsArray.getInt(3, 4)
		entriesLayout.intervalHeight = attrsArray.getDimension(
			2,
			context.getResources().getDimension(
				pl.edu.uj.mobilny.R.dimen.dp24
			)
		)
		entriesLayout.hoursBefore = attrsArray.getInt(1, 1)
		entriesLayout.hoursAfter = attrsArray.getInt(0, 1)
		// -1 marks an absent attribute and is turned into null, meaning no bound.
		val minEndHour = attrsArray.getInt(5, -1)
		entriesLayout.minEndHour = if (minEndHour !=
			-1
		) minEndHour else null
		val maxStartHour = attrsArray.getInt(4, -1)
		entriesLayout.maxStartHour = if (maxStartHour !=
			-1
		) maxStartHour else null
		attrsArray.recycle()
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		// Only a width change triggers relayout, so the requestLayout at the end of
		// redrawTimetable does not loop back into layoutEntries.
		val width = right - left
		if (width != layoutWidth) {
			layoutWidth = width
			if (layoutWidth != DEFAULT_VALUE) {
				layoutEntries()
			}
		}
	}

	/**
	 * Only updates the stored bound; it takes effect on the next layoutEntries run.
	 */
	fun setMaxStartHour(value: Int?) {
		entriesLayout.maxStartHour = value
	}

	fun setMinEndHour(value: Int?) {
		entriesLayout.minEndHour = value
	}

	/**
	 * Builds one TimetableEntryView per entry and fills in its texts, tint and visibility, then
	 * groups the views and sets the entries layout's minute range before redrawing.
	 */
	private fun layoutEntries() {
		val elements: List<TimetableElement> = entries.map { model ->
			TimetableEntryView(
				context
			).apply {
				// A missing start time becomes an empty string, so the time text can read e.g.
				// "-09:30".
				val startTime = model.startTime?.let { DateUtils.parse(it) }?.let { it.time.format("HH:mm") } ?: ""
				val endTime = model.endTime?.let { DateUtils.parse(it) }?.let { it.time.format("HH:mm") } ?: ""
				// Meetings list their meeting lecturers; every other activity type uses the
				// regular lecturers.
				val lecturers =
					if (model.activityType == ActivityType.MEETING) model.meetingLecturers else model.lecturers
				binding.textViewTime.text = "$startTime-$endTime"
				// The bordered background is tinted by multiplying it with the colour for the
				// class type id.
				binding.background.background =
					context.getDrawable(R.drawable.bordered_background)
						?.apply {
							ClassColors.timetableColor(
								model.classTypeId, context
							)
								.let {
									PorterDuffColorFilter(
										it,
										PorterDuff.Mode.MULTIPLY
									)
								}
								.also {
									colorFilter = it
								}
						}
				binding.textViewClasstype.text =
					when (model.activityType) {
						ActivityType.EXAM -> context.getString(R.string.fragment_timetable_element_exam_type)
						ActivityType.MEETING -> context.getString(R.string.fragment_timetable_element_meeting_type)
						else -> model.classTypeId
					}
				binding.textViewCourseName.text =
					if (model.activityType == ActivityType.MEETING) model.meetingName.localized() else model.courseInfo?.courseName.localized()
				binding.textViewAddress.text =
					model.address
				// Room and building texts are joined with ", " and null parts are dropped, so the
				// text is empty when both are missing.
				binding.textViewRoomNumber.text =
					TextUtils.join(
						", ",
						listOfNotNull(
							model.location?.roomNumber?.let {
								context.getString(R.string.fragment_timetable_element_room, it)
							},
							model.location?.buildingId?.let {
								context.getString(
									R.string.fragment_timetable_element_building, it
								)
							}
						)
					)
				visibilitySettings.apply {
					// Hiding the location also hides the lecturers icon and moves the guideline to
					// 100% of the width.
					if (!showLocation) {
						listOf(
							binding.textViewAddress,
							binding.textViewRoomNumber,
							binding.textViewLecturersIcon
						)
							.forEach { it.visibility = GONE }
						binding.guideline.setGuidelinePercent(1f)
					}
					if (showLecturers) {
						binding.textViewLecturers.apply {
							// At most three lecturers are shown, one per line, each as optional
							// titles around a bold name; with five lecturers, three lines are
							// followed by a "..." line.
							text = HtmlCompat.fromHtml(
								TextUtils.join(
									"<br>",
									lecturers.take(3).map {
										val titlesBefore = it.titles?.titlesBeforeName ?: ""
										val titlesAfter = it.titles?.titlesAfterName ?: ""
										"${if (titlesBefore.isNotEmpty()) "$titlesBefore " else ""}<b>${it.fullName ?: ""}</b>${if (titlesAfter.isNotEmpty()) " $titlesAfter" else ""}"
									} + listOfNotNull("...".takeIf { lecturers.size > 3 })
								),
								HtmlCompat.FROM_HTML_MODE_COMPACT
							)
							visibility = VISIBLE
						}
					} else {
						binding.textViewLecturers.visibility =
							GONE
					}
					if (showCourseCode) {
						binding.textViewCourseCode.apply {
							text = model.courseInfo?.courseCode
							visibility = VISIBLE
						}
					} else {
						binding.textViewCourseCode.visibility =
							GONE
					}
				}
				// Missing times become minute 0.
				startMinutes =
					model.startTime?.toMinutes() ?: 0
				endMinutes =
					model.endTime?.toMinutes() ?: 0
				contentDescription =
					context.getString(
						R.string.fragment_timetable_element_accessibility,
						startTime,
						endTime,
						model.description.localized(),
						model.courseInfo?.courseName.localized()
					)
				// Opens the entry dialog in the host fragment's parent fragment manager, passing
				// the negation of showLocation; runCatching discards any exception the show call
				// throws.
				setOnEntryClickListener {
					runCatching {
						fragment?.let {
							val fragmentManager = it.parentFragmentManager
							TimetableEntryDialogFragment(
								model,
								!visibilitySettings.showLocation,
								calendar
							).show(
								fragmentManager,
								"timetableEntry"
							)
						}
					}
				}
			}
		}

		// Overlapping elements are collected into the same group
		val (lowerBound, upperBound) = 0 to 3600
		val groups = ArrayList<ElementGroup>()
		var currentGroupIndex = 0
		// Each element is compared only with the most recent group's end. For example, 480–570
		// starts a group, 540–600 joins it and extends its end to 600, and 600–660 starts a new
		// group because the check below is strict, so entries that only touch stay apart.
		for (element in elements.filter { it.isWithin(lowerBound, upperBound) }.sorted()) {
			if (groups.isEmpty()) {
				groups.add(ElementGroup(element))
				continue
			}
			val group = groups[currentGroupIndex]
			if (element.startDate < group.end) {
				group.end = max(group.end, element.endDate)
				group.elements.add(element)
				continue
			}
			// The current group is always the last one added.
			currentGroupIndex = groups.size
			groups.add(ElementGroup(element))
		}
		// Each overlap group becomes one column for the entries layout.
		entriesLayout.entryColumns = groups.map { GroupColumn(it) }.map { TimetableEntriesLayout.EntryColumn(it) }

		// Hour bounds are converted to minutes from midnight with plusHours.
		val configuration = LayoutConfiguration(
			entriesLayout.maxStartHour?.let { 0.plusHours(it) },
			entriesLayout.minEndHour?.let { 0.plusHours(it) },
			entriesLayout.hoursBefore,
			entriesLayout.hoursAfter
		)
		val columns = entriesLayout.entryColumns.map { it.column }
		// Start is rounded down and end rounded up to full hours before the margins are applied
		val earliestStart = columns.map {
			(it.start / 60 * 60).plusHours(-configuration.hoursBefore)
		}.minOrNull()
		// For example, an end of 615 is rounded up to 660 and, with one hour after, becomes 720;
		// an end of 600 stays 600 and becomes 660.
		val latestEnd = columns.map {
			var end = it.end
			if (end % 60 != 0) {
				end = (end / 60 + 1) * 60
			}
			end.plusHours(configuration.hoursAfter)
		}.maxOrNull()
		// maxStart can only move the start earlier. For example, a maxStart of 420 and an earliest
		// start of 540 give 420. With no columns, the start falls back to maxStart, or to 0 if
		// that is also absent.
		val start = configuration.maxStart?.let { min(it, earliestStart ?: it) } ?: earliestStart ?: 0
		// minEnd can only move the end later, mirroring the start logic.
		val end = configuration.minEnd?.let { max(it, latestEnd ?: it) } ?: latestEnd ?: 0
		// The range is clamped to the extra hours before midnight and the extra hours after 24:00.
		val range = max(start, 0.plusHours(-configuration.extraHoursBefore)) to
			min(end, 0.plusHours(configuration.extraHoursAfter + 24))
		entriesLayout.startMinute = range.first
		entriesLayout.endMinute = range.second
		entriesLayout.timeRange = TimeRange(entriesLayout.startMinute, entriesLayout.endMinute)
		redrawTimetable()
	}

	/**
	 * Adds a full-width coloured line of height hDim whose top sits topPosition pixels from the
	 * top of the group.
	 */
	private fun addSeparatorLine(
		group: ViewGroup,
		topPosition: Int,
		@DimenRes hDim: Int,
		@AttrRes colorRes: Int
	) {
		val view = View(context)
		view.setBackgroundColor(context.attributeColor(colorRes))
		group.addView(view)
		// The cast works because addView gives the child the group's default params, and
		// RelativeLayout params extend MarginLayoutParams.
		val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
		layoutParams.height =
			context.getResources().getDimension(hDim).toInt()
		layoutParams.setMargins(DEFAULT_VALUE, topPosition, DEFAULT_VALUE, DEFAULT_VALUE)
		view.setLayoutParams(layoutParams)
	}

	/**
	 * Rebuilds every derived view from the metadata for the current viewport and time range.
	 */
	private fun redrawTimetable() {
		entriesLayout.redraw()
		metadata = TimetableMetadata(
			entriesLayout.viewport!!,
			entriesLayout.timeRange!!
		)
		// Clears earlier lines and labels so repeated redraws do not stack them.
		listOf(separatorsPanel, hoursPanel)
			.forEach(ViewGroup::removeAllViews)
		// distinct drops mid lines that sit at the same position in more than one column.
		metadata.columns.flatMap { it.lines }.distinct().forEach({ lineTopPosition ->
			addSeparatorLine(
				separatorsPanel,
				lineTopPosition.toInt(),
				pl.edu.uj.mobilny.R.dimen.dp1,
				pl.edu.uj.mobilny.R.attr.timetableMidLinesColor
			)
		})
		// Column bottoms get hour-coloured lines in both panels.
		metadata.columns.map { it.bottom }.forEach({ lineTopPosition ->
			listOf(separatorsPanel, hoursPanel).forEach { root ->
				addSeparatorLine(
					root,
					lineTopPosition.toInt(),
					pl.edu.uj.mobilny.R.dimen.dp1,
					pl.edu.uj.mobilny.R.attr.timetableHourLinesColor
				)
			}
		})
		metadata.columns.forEach({ column ->
			val hourLabel = HourLabelView(context)
			// Minute values become "H:MM" labels, e.g. 545 becomes "9:05" and 600 becomes "10:00";
			// hours are not zero-padded.
			hourLabel.setHours(
				column.labels.hours.map {
					"${it.toInt() / 60}:${if (it % 60 <
						10
					) "0${it % 60}" else (it % 60).toString()}"
				}
			)
			hoursPanel.addView(hourLabel)
			hourLabel.setFrame(
				Rect(0, column.top.toInt(), hoursPanel.width, column.bottom.toInt())
			)
		})
		// The view's height becomes the lowest column bottom, or 0 when there are no columns.
		setLayoutParams(
			(if (layoutParams != null) layoutParams else LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
				.apply {
					height = metadata.columns.map({ it.bottom }).maxOrNull()
						?.toInt() ?: DEFAULT_VALUE
				}
		)
		if (visibilitySettings.showCurrentTimeLine) {
			val line = currentTimeLine
			val layoutParams = line.getLayoutParams() as ViewGroup.MarginLayoutParams
			layoutParams.setMargins(DEFAULT_VALUE, metadata.currentTimeOffset().toInt(), DEFAULT_VALUE, DEFAULT_VALUE)
			line.setLayoutParams(layoutParams)
			// Labels were added in column order after the panel was cleared, so index i pairs each
			// label with its column.
			val hourLabels = hoursPanel.children
				.filter { it is HourLabelView }
				.map { it as HourLabelView }
				.toList()
			for (i in DEFAULT_VALUE until metadata.columns.size) {
				val label = hourLabels[i]
				val column = metadata.columns[i]
				// A label is marked current when the current-time offset lies in its column's
				// range, including the top and excluding the bottom.
				val isCurrent = if (visibilitySettings.showCurrentTimeLine) {
					column.top <=
						metadata.currentTimeOffset() && metadata.currentTimeOffset() <
						column.bottom
				} else {
					false
				}
				label.setCurrentHour(isCurrent)
			}
			listOf(currentTimeLine, currentTimeDot).forEach { it.visibility = VISIBLE }
		} else {
			listOf(currentTimeLine, currentTimeDot).forEach { it.visibility = GONE }
		}
		invalidate()
		requestLayout()
	}

	/**
	 * Stores the data; if no width is known yet, layout is deferred until onLayout sees one.
	 */
	fun setTimetableData(
		elements: List<TimetableEntry>,
		fragment: Fragment,
		visibilitySettings: TimetableView.VisibilitySettings,
		calendar: Calendar?
	) {
		entries = elements
		this.fragment = fragment
		this.visibilitySettings = visibilitySettings
		this.calendar = calendar
		if (layoutWidth != DEFAULT_VALUE) {
			layoutEntries()
		}
	}
}
