package pl.edu.velvaro.mobilny.entities.tt

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A class of a course edition, as services/tt/course_edition gives it; only the fields asked for
 * are filled.
 */
data class TimetableCourseEdition(
    @JsonProperty("start_time") val startTime: String? = null,
    @JsonProperty("end_time") val endTime: String? = null,
    @JsonProperty("classtype_name") val classtypeName: LangDict? = null,
    @JsonProperty("group_number") val groupNumber: String? = null,
    @JsonProperty("unit_id") val unitId: String? = null,
    @JsonProperty("building_id") override val buildingId: String? = null,
    @JsonProperty("building_name") val buildingName: LangDict? = null,
    @JsonProperty("room_number") val roomNumber: String? = null,
    @JsonProperty("room_id") val roomId: String? = null
) : Serializable, HasBuildingId
