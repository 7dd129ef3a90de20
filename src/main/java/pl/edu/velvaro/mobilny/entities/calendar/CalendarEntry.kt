/*
 * A calendar entry read from JSON, with LangDict names and descriptions and its dates held as
 * strings. Equality rests only on id and type. Sorting goes by type priority, then start date, end
 * date, localized name, id and type, so a sorted list groups entries by kind.
 */
package pl.edu.velvaro.mobilny.entities.calendar

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import localization.localized
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.events2.EventData

data class CalendarEntry(
    val id: String? = null,
    val name: LangDict? = null,
    val description: LangDict? = null,
    @JsonProperty("type") val entryType: String? = null,
    @JsonProperty("start_date") val startDate: String? = null,
    @JsonProperty("end_date") val endDate: String? = null,
    @JsonProperty("is_day_off") val isDayOff: Boolean = false,
    val displayHours: Boolean = false,
    val customEventData: EventData? = null
) : Serializable, Comparable<CalendarEntry> {

    // Sort priority of the entry type; lower values come first.
    private fun entryTypeOrder() : Int {
        // Types not listed get 130 and sort last. For example, break (40) minus exam_session (50)
        // gives -10, so a break comes first.
        return when (entryType) {
            "user_event" -> 80
            "academic_year" -> 70
            "links_edit" -> 60
            "registration", "token_registration" -> 55
            "exam_session" -> 50
            "break" -> 40
            "christmas", "easter" -> 35
            "holidays" -> 30
            "public_holidays" -> 10
            "rector", "dean" -> 20
            else -> 130
        }
    }

    /**
     * Only id and type decide equality, replacing the data class's all-field equals, so entries
     * that differ only in name or dates are equal. hashCode uses the same two fields to stay
     * consistent with it.
     */
    override fun equals(other: Any?): Boolean = (other is CalendarEntry && other.id == id && other.entryType == entryType)

    override fun hashCode(): Int = (id?.hashCode() ?: 0) * 31 + (entryType?.hashCode() ?: 0)

    override fun compareTo(other: CalendarEntry): Int {
        if (equals(other)) return 0

        val entryTypeDiff = entryTypeOrder() - other.entryTypeOrder()
        if (entryTypeDiff != 0) return entryTypeDiff

        // Dates compare as plain strings. If either side has no start date, this key is skipped
        // rather than ordering the null.
        val startDateDiff = if (startDate != null && other.startDate != null) startDate.compareTo(other.startDate) else 0
        if (startDateDiff != 0) return startDateDiff

        val endDateDiff = if (endDate != null && other.endDate != null) endDate.compareTo(other.endDate) else 0
        if (endDateDiff != 0) return endDateDiff

        // The id and then the type break a tie, so unequal entries never compare as 0.
        return name.localized().compareTo(other.name.localized()).takeIf { it != 0 }
            ?: compareValues(id, other.id).takeIf { it != 0 }
            ?: compareValues(entryType, other.entryType)
    }
}
