package course

import java.io.Serializable
import localization.ActivityLocationModel
import localization.LangDictModel
import localization.LocationModel
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition

/**
 * One class of a course edition on the course page: when, which class type and group, and where.
 */
data class CourseActivity(
    val startTime: String? = null,
    val endTime: String? = null,
    val classType: LangDictModel? = null,
    val groupNumber: String? = null,
    val courseUnitId: String? = null,
    val location: ActivityLocationModel? = null
) : Serializable {
    companion object {
        /**
         * The classes of a course's timetable, each placed in its building (name and location from
         * buildings, when it lists the building).
         */
        fun fromTimetable(timetable: List<TimetableCourseEdition>?, buildings: Map<String, Building>?): List<CourseActivity> =
            timetable.orEmpty().map { entry ->
                val building = entry.buildingId?.let { buildings?.get(it) }
                val name = building?.name ?: entry.buildingName
                CourseActivity(
                    entry.startTime,
                    entry.endTime,
                    LangDictModel.fromDict(entry.classtypeName),
                    entry.groupNumber,
                    entry.unitId,
                    ActivityLocationModel(
                        entry.buildingId,
                        entry.roomNumber,
                        entry.roomId,
                        LangDictModel.fromDict(name),
                        building?.location?.let { LocationModel(it.longitude, it.latitude) }
                    )
                )
            }
    }
}
