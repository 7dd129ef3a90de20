package pl.edu.velvaro.mobilny.timetable.managers

import android.os.Bundle
import app.util2.DateUtils
import app.utils.collectBuildingIds
import app.utils.collectParticipantIds
import app.utils.collectUnitIds
import data.TimetableData
import java.util.Calendar
import kotlinx.coroutines.coroutineScope
import models.TimestampedModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

/**
 * The base of the timetable screens' view models (the user's, a room's): loads the activities
 * of a range of days through [fetchTimetables] with the course units, buildings and lecturers they
 * name, and merges another week the user picks into the model ([mergeAnotherWeek]).
 */
abstract class TimetableViewModel<M : TimestampedModel>(arguments: Bundle) : UsosViewModel<M>(arguments) {
    /**
     * true: every download loads the default model again; false: a model already shown is kept
     * (with the week the user picked) and only the first download loads the default model.
     */
    open val isAutoLoad: Boolean = false

    override val isCacheEnabled: Boolean = false

    val mutableModel get() = modelData

    /** The model the screen opens with. */
    abstract suspend fun loadDefaultModel(): M

    /** The activities of days days from start ("yyyy-MM-dd"). */
    abstract suspend fun fetchTimetables(requesterId: String, days: Int): List<Timetable>

    /** Puts another week's timetable (of the week from date) into the shown model. */
    abstract fun mergeAnotherWeek(anotherWeekModel: TimetableData, date: Calendar)

    override suspend fun downloadModel(): M =
        modelData.value?.takeIf { !isAutoLoad } ?: loadDefaultModel()

    /** The timetable of days days from calendar's day, joined with what its activities name. */
    suspend fun loadModel(calendar: Calendar, days: Int): TimetableData = coroutineScope {
        val timetables = fetchTimetables(DateUtils.format(calendar.time), days).sorted()
        val units = async { getCourseUnit(collectUnitIds(timetables)) }
        val buildings = async { getBuildingsLocations(collectBuildingIds(timetables)) }
        val users = async { getUsersInfo(collectParticipantIds(timetables)) }
        TimetableData(calendar.clone() as Calendar, timetables, units.await(), buildings.await(), users.await())
    }

    suspend fun fetchTimetable(date: Calendar, days: Int): TimetableData = loadModel(date, days)

    /** Shows a fetched week (on the main thread). */
    fun updateLiveData(timetable: TimetableData, date: Calendar) = mergeAnotherWeek(timetable, date)

    /** Stores a model set straight into [mutableModel]. */
    fun updateModel(model: M) {
        if (isCacheEnabled) cacheModel(model)
    }

    /** Runs a load in this view model's scope; its failure goes to errorData. */
    fun runLoading(block: suspend () -> Unit) = runTask(block)
}
