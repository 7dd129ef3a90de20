/*
 * Provides a calendar's data: a cached model holding the user's faculties, plus entries loaded per
 * date range. Until a model exists, loadEntriesForRange returns nothing. For a range whose start
 * was loaded before, it filters entries already kept in the model. Otherwise it starts the faculty
 * calendars, registration rounds, token rounds, exam registrations and user events at once, merges
 * them into the model, and returns the part chosen by properties.monthOffset. Every source except
 * the faculty calendar checks a feature flag first and yields an empty list when it is off.
 */
package pl.edu.velvaro.mobilny.calendar

import android.os.Bundle
import calendar.CalendarModel
import calendar.CalendarRange
import java.util.Calendar
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import localization.UserModel
import app.util2.DateUtils
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getCalendarEntries
import pl.edu.velvaro.mobilny.usosapi.getExamsRegistrations
import pl.edu.velvaro.mobilny.usosapi.getRegistrationRounds
import pl.edu.velvaro.mobilny.usosapi.getTokenRegistrationRounds
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties
import pl.edu.velvaro.mobilny.usosapi.searchStatements
import time.Clock

class CalendarViewModel(arguments: Bundle) : UsosViewModel<CalendarModel>(arguments) {
    override val isCacheEnabled = true
    /**
     * Two hours, that is 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    override val cacheTimeoutMs = 2 * 60 * 60 * 1000L

    /**
     * Must be set before loadEntriesForRange reaches its return, or reading monthOffset throws. An
     * offset of -1 selects registrations, and any other value is an index into userFaculties.
     */
    lateinit var properties: CalendarRange

    override suspend fun downloadModel(): CalendarModel {
        // A copy is used when a model exists. Otherwise a new one is built by reflection, which
        // needs a no-argument constructor.
        val model = modelData.value?.copy() ?: CalendarModel::class.java.newInstance()
        // An unexpired model is returned as is, with no network call.
        if (modelData.value != null && !isExpired(modelData.value!!)) {
            return model
        }

        val faculties = getUserFaculties(true)
        // All entry data and loaded months are cleared, so every month is fetched again against
        // the fresh faculty list.
        model.loadedMonths = emptyList()
        // Faculties without an id are dropped here, which lets later code use id!! on them.
        model.userFaculties = faculties.filter{ it.id != null }
        model.registrationEntries = emptyList()
        model.examEntries = emptyList()
        model.eventsEntries = emptyList()
        model.facultyEntries = emptyMap()

        return model
    }

    private suspend fun loadCalendarEntries(unit: Unit, from: Calendar, to: Calendar): List<CalendarEntry> {
        val startDate = DateUtils.format(from.time)
        val endDate = DateUtils.format(to.time)

        return getCalendarEntries(unit.id!!, listOf(Pair(startDate, endDate))).map {
            // Only entries of type "break" are examined. One whose Polish name matches one of the
            // two fixed names is retyped to "christmas" or "easter", and all others pass through
            // unchanged.
            when (it.entryType.takeIf { type -> type == "break" }) {
                null -> it
                else -> when (it.name?.pl) {
                    "Wakacje zimowe" -> it.copy(entryType = "christmas")
                    "Wakacje wiosenne" -> it.copy(entryType = "easter")
                    else -> it
                }
            }
        }
    }

    private suspend fun loadExamEntries(from: Calendar, to: Calendar): List<CalendarEntry> {
        // Exam registrations are gated by the same Registration feature as registration rounds.
        if (!FeaturesChecker.isEnabled(
                Feature.ModuleElement.Calendar.Registration,
                UserModel.currentUser()
            )
        ) {
            return emptyList()
        }
        val startDate = DateUtils.format(from.time)
        val endDate = DateUtils.format(to.time)

        // Each exam registration becomes an entry spanning its registration start and end.
        return getExamsRegistrations(
            listOf(
                Pair(
                    startDate,
                    endDate
                )
            )
        ).map { entry ->
            CalendarEntry(
                entry.id,
                entry.name,
                entry.course?.name,
                "exam_registration",
                entry.registrationStart,
                entry.registrationEnd,
                false
            )
        }
    }

    private suspend fun loadRegistrationEntries(
        unit: Unit?,
        from: Calendar,
        to: Calendar
    ): List<CalendarEntry> {
        if (!FeaturesChecker.isEnabled(
                Feature.ModuleElement.Calendar.Registration,
                UserModel.currentUser()
            )
        ) {
            return emptyList()
        }
        val startDate = DateUtils.format(from.time)
        val endDate = DateUtils.format(to.time)

        // A null unit passes a null id, which loadEntriesForRange uses for rounds not tied to a
        // faculty.
        return getRegistrationRounds(unit?.id, listOf(Pair(startDate, endDate))).map {
            CalendarEntry(
                it.id,
                it.registration?.description,
                it.name,
                "registration",
                it.startDate,
                it.endDate,
                false
            )
        }
    }

    private suspend fun loadTokenRegistrationEntries(
        unit: Unit?,
        from: Calendar,
        to: Calendar
    ): List<CalendarEntry> {
        if (!FeaturesChecker.isEnabled(
                Feature.ModuleElement.Calendar.Registration,
                UserModel.currentUser()
            )
        ) {
            return emptyList()
        }

        val startDate = DateUtils.format(from.time)
        val endDate = DateUtils.format(to.time)

        return getTokenRegistrationRounds(unit?.id, listOf(Pair(startDate, endDate))).map {
            CalendarEntry(
                it.id,
                it.registration?.description,
                it.name,
                "token_registration",
                it.startDate,
                it.endDate,
                false
            )
        }
    }

    private suspend fun loadUserEventEntries(from: Calendar, to: Calendar): List<CalendarEntry> {
        if (!FeaturesChecker.isEnabled(
                Feature.ModuleElement.Calendar.UserEvent,
                UserModel.currentUser()
            )
        ) {
            return emptyList()
        }
        val startDate = DateUtils.format(from.time)
        val endDate = DateUtils.format(to.time)
        return searchStatements(startDate, endDate)
            .filter { it.isCalendar == true }.map {
                CalendarEntry(
                    it.id,
                    it.title,
                    it.content,
                    "user_event",
                    it.start,
                    it.end,
                    false,
                    displayHours = true,
                    customEventData = it
                )
            }
    }

    private suspend fun loadUnitEntries(
        from: Calendar,
        to: Calendar
    ): Map<String, List<CalendarEntry>> = coroutineScope {
        // Needs a model, which loadEntriesForRange checks before calling. For each faculty, three
        // loads start together and are awaited as a group.
        val facultiesEntries = modelData.value!!.userFaculties.map {
            it.id!! to listOf(
                async { loadCalendarEntries(it, from, to) },
                async { loadRegistrationEntries(it, from, to) },
                async { loadTokenRegistrationEntries(it, from, to) }
            )
        }.associate { value ->
            value.first to value.second.awaitAll().flatten().filter { calendarEntry ->
                CalendarRange.moduleElements[calendarEntry.entryType]?.let { element ->
                    FeaturesChecker.isEnabled(element)
                } != false
            }
        }

        facultiesEntries
    }

    suspend fun loadEntriesForRange(
        from: Calendar,
        to: Calendar
    ): List<CalendarEntry> {
        if (modelData.value == null)
            return emptyList()

        // Keeps entries that overlap [from, to]. Entries with a missing or unparseable date are
        // dropped. For example, with from at 1 March and to at 31 March, an entry from 25 February
        // to 2 March is kept.
        fun isInRange(it: CalendarEntry): Boolean {
            val start = it.startDate?.let { DateUtils.parse(it, CalendarRange.dateFormats) }
            val end = it.endDate?.let { DateUtils.parse(it, CalendarRange.dateFormats) }
            return start != null && end != null && end >= from && start <= to
        }

        // Months loaded before are taken from the model, others are fetched and merged into it
        val isMonthLoaded = modelData.value!!.loadedMonths.contains(from)
        val facultiesData = if (isMonthLoaded) {
            // Stored data is wrapped in an already completed deferred, so both branches can be
            // awaited the same way below.
            CompletableDeferred(modelData.value!!.facultyEntries.mapValues { it.value.filter(::isInRange) })
        } else {
            async { loadUnitEntries(from, to) }
        }
        val eventsData = if (isMonthLoaded) {
            CompletableDeferred(modelData.value!!.eventsEntries.filter(::isInRange))
        } else {
            async {
                (loadUserEventEntries(from, to))
            }
        }
        val examsData = if (isMonthLoaded) {
            CompletableDeferred(modelData.value!!.examEntries.filter(::isInRange))
        } else {
            async { loadExamEntries(from, to) }
        }
        val registrationsData = if (isMonthLoaded) {
            CompletableDeferred(modelData.value!!.registrationEntries.filter(::isInRange))
        } else {
            // Registration and token rounds without a faculty are run one after the other and
            // concatenated.
            async {
                (loadRegistrationEntries(
                    null,
                    from,
                    to
                ) + loadTokenRegistrationEntries(null, from, to))
            }
        }

        if (!isMonthLoaded) {
            // All four loads finish before the model is updated, so the update sees complete data.
            val unitEntries = facultiesData.await()
            val registrationEntries = registrationsData.await()
            val examEntries = examsData.await()
            val eventsEntries = eventsData.await()

            updateModel(false) { it.run {
                // Newly fetched entries are appended to the stored ones for each faculty, read
                // here, after the waits, so another month's load is not lost. Faculties without an
                // id are skipped.
                this.facultyEntries = userFaculties
                    .mapNotNull { unit ->
                        unit.id?.let { unitId ->
                            unitId to (this.facultyEntries[unitId].orEmpty() + unitEntries[unitId].orEmpty())
                        }
                    }
                    .toMap()
                // Concatenation followed by distinct drops entries already stored from an
                // overlapping range.
                this.registrationEntries = (this.registrationEntries + registrationEntries).distinct()
                this.examEntries = (this.examEntries + examEntries).distinct()
                this.eventsEntries = (this.eventsEntries + eventsEntries).distinct()
                // A clone is stored so that later changes to the caller's Calendar cannot alter
                // the recorded month.
                loadedMonths = (loadedMonths + listOf(from.clone() as Calendar)).distinct()
                lastUpdateTimestampMs = Clock.now()
            } }
        }
        // Offset -1 returns the whole stored registration list, not just this range.
        return when (properties.monthOffset) {
            -1 -> modelData.value!!.registrationEntries
            else -> {
                // getOrNull makes an offset beyond the faculty list yield no faculty entries.
                // Exams, events and registrations are still added. For example, offset 0 returns
                // the first faculty's entries plus the three shared lists. These deferreds are
                // already complete when the data was just fetched, so awaiting them again does not
                // refetch.
                listOfNotNull(modelData.value!!.userFaculties.getOrNull(properties.monthOffset)?.id).mapNotNull{id-> facultiesData.await()[id]}
                    .flatten() + examsData.await() + eventsData.await() + registrationsData.await()
            }
        }
    }
}
