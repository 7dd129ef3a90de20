package pl.edu.velvaro.mobilny.entities.tt

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * One activity of a timetable, as services/tt/user and services/tt/staff give it; only the fields
 * asked for are filled. type is "classgroup", "exam" or "meeting" (see [ActivityType]).
 */
data class Timetable(
    @JsonProperty("start_time") val startTime: String? = null,
    @JsonProperty("end_time") val endTime: String? = null,
    val type: String? = null,
    val name: LangDict? = null,
    @JsonProperty("course_id") val courseId: String? = null,
    @JsonProperty("course_name") val courseName: LangDict? = null,
    @JsonProperty("term_id") val termId: String? = null,
    @JsonProperty("classtype_id") val classtypeId: String? = null,
    @JsonProperty("classtype_name") val classtypeName: LangDict? = null,
    @JsonProperty("unit_id") val unitId: String? = null,
    @JsonProperty("group_number") val groupNumber: String? = null,
    @JsonProperty("building_id") override val buildingId: String? = null,
    @JsonProperty("building_name") val buildingName: LangDict? = null,
    @JsonProperty("room_id") val roomId: String? = null,
    @JsonProperty("room_number") val roomNumber: String? = null,
    @JsonProperty("lecturer_ids") val lecturersIds: List<String>? = null,
    @JsonProperty("related_user_ids") val relatedUserIds: List<String>? = null
) : Serializable, HasBuildingId, Comparable<Timetable> {

    val activityType: ActivityType get() = ActivityType.of(type)

    /**
     * By start time ("yyyy-MM-dd HH:mm:ss" compares as text), then end time; missing times first.
     */
    override fun compareTo(other: Timetable): Int =
        compareValuesBy(this, other, Timetable::startTime, Timetable::endTime)
}
