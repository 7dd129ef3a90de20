package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.LangDict
import java.io.Serializable

/**
 * Equality ignores every field except id, so a copy() with changed fields still equals its source,
 * and sets or map keys keep only one round per id.
 */
data class RegistrationRound(
    val id: String? = null,
    val name: LangDict? = null,
    val registration: Registration? = null,
    @w_2("registration_mode") val registrationMode: RegistrationMode? = null,
    @w_2("type") val entryType: String? = null,
    @w_2("start_date") val startDate: String? = null,
    @w_2("end_date") val endDate: String? = null,
    @w_2("selection_limit") val selectionLimit: String? = null,
    @w_2("is_dedicated") val isDedicated: Boolean = false,
    @w_2("is_overflow_allowed") val isOverflowAllowed: Boolean = false,
    @w_2("is_stock_active") val isStockActive: Boolean = false,
    @w_2("is_only_for_allowed") val isOnlyForAllowed: Boolean = false,
    @w_2("is_processed") val isProcessed: Boolean = false,
    @w_2("www_instance") val wwwInstance: String? = null,
    @w_2("status") val status: RegistrationRoundStatus? = null
) : Serializable {
    // Rounds are identified by id only
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is RegistrationRound) {
            return false
        }
        return id == other.id
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, and all rounds with a null id compare equal.
        return id.hashCode()
    }
}
