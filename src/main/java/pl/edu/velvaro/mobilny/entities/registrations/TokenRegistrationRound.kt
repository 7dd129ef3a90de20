/*
 * Holds one round as read by Jackson from snake_case JSON. It shares the basic fields of
 * RegistrationRound but drops its mode, type, overflow, processed, www instance and status fields.
 * It adds micro round and break lengths, a prioritization flag and a first round scale, all kept
 * as strings. Flags read false when their key is absent, and equality and hashing go by id alone.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import pl.edu.velvaro.mobilny.entities.LangDict
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class TokenRegistrationRound(
    val id: String? = null,
    val name: LangDict? = null,
    val registration: Registration? = null,
    @JsonProperty("start_date") val startDate: String? = null,
    @JsonProperty("end_date") val endDate: String? = null,
    @JsonProperty("selection_limit") val selectionLimit: String? = null,
    @JsonProperty("is_dedicated") val isDedicated: Boolean = false,
    @JsonProperty("is_stock_active") val isStockActive: Boolean = false,
    @JsonProperty("is_only_for_allowed") val isOnlyForAllowed: Boolean = false,
    @JsonProperty("micro_round_length") val microRoundLength: String? = null,
    @JsonProperty("micro_break_length") val microBreakLength: String? = null,
    @JsonProperty("is_prioritized") val isPrioritized: Boolean = false,
    @JsonProperty("first_round_scale") val firstRoundScale: String? = null
) : Serializable {
    // Rounds are identified by id only
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is TokenRegistrationRound) {
            return false
        }
        // Two rounds with null ids match each other.
        return id == other.id
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, consistent with equals.
        return id.hashCode()
    }
}
