/*
 * Loads and merges timetable data: the initial model covers 14 days from the current normalized
 * date, and another week's data is appended onto the current model.
 */
package pl.edu.velvaro.mobilny.timetable

import android.os.Bundle
import java.util.Calendar
import data.TimetableData
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable
import app.util2.DateUtils

class TimetableViewModel(arguments: Bundle): pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel<TimetableData>(arguments){
    override val isAutoLoad = true

    override suspend fun loadDefaultModel(): TimetableData {
        val calendar = Calendar.getInstance()
        // The !! throws if normalizeDate returns null.
        val date = DateUtils.normalizeDate(calendar.time)!!
        calendar.time = date
        return loadModel(calendar, 14)
    }

    override suspend fun fetchTimetables(requesterId: String, days: Int): List<Timetable> = getUserTimetable(requesterId, days)

    override fun mergeAnotherWeek(anotherWeekModel: TimetableData, date: Calendar) {
        // With no current model, the other week's data is dropped.
        val model = mutableModel.value ?: return
        // Keeps the current baseDate and loadedFrom, joins each collection with +, and passes date
        // and the other week's loadedFrom as the last two arguments.
        val merged = TimetableData(model.baseDate, model.loadedFrom, model.dayActivities + anotherWeekModel.dayActivities, model.dayEvents + anotherWeekModel.dayEvents, model.dayDetails + anotherWeekModel.dayDetails, date, anotherWeekModel.loadedFrom)
        mutableModel.value = merged
        updateModel(merged)
    }
}
