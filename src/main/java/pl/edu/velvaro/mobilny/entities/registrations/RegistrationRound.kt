/*
 * Holds one registration round as read by Jackson from snake_case JSON keys, with every field
 * optional: ids, dates and the selection limit stay strings, and the five flags read false when a
 * key is absent. Equality and hashing look only at id, so sets and map keys treat two copies of a
 * round as one even when their other fields differ.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict
import java.io.Serializable

data class RegistrationRound(
    val id: String? = null,
    val name: LangDict? = null,
    val registration: Registration? = null,
    @JsonProperty("registration_mode") val registrationMode: RegistrationMode? = null,
    @JsonProperty("type") val entryType: String? = null,
    @JsonProperty("start_date") val startDate: String? = null,
    @JsonProperty("end_date") val endDate: String? = null,
    @JsonProperty("selection_limit") val selectionLimit: String? = null,
    @JsonProperty("is_dedicated") val isDedicated: Boolean = false,
    @JsonProperty("is_overflow_allowed") val isOverflowAllowed: Boolean = false,
    @JsonProperty("is_stock_active") val isStockActive: Boolean = false,
    @JsonProperty("is_only_for_allowed") val isOnlyForAllowed: Boolean = false,
    @JsonProperty("is_processed") val isProcessed: Boolean = false,
    @JsonProperty("www_instance") val wwwInstance: String? = null,
    @JsonProperty("status") val status: RegistrationRoundStatus? = null
) : Serializable {
    // Rounds are identified by id only
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is RegistrationRound) {
            return false
        }
        // Two rounds that both have a null id count as equal.
        return id == other.id
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for a null id, which keeps this consistent
        // with equals.
        return id.hashCode()
    }
}
