package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonProperty as JsonName

/**
 * Unlike CardType, there is no UNKNOWN constant or fallback mapper.
 */
enum class MCardOrderStatus {
    @JsonName("pending") PENDING,
    @JsonName("in_progress") IN_PROGRESS,
    @JsonName("ready_to_receive") READY,
    @JsonName("error") ERROR,
    @JsonName("revoked") REVOKED,
    @JsonName("received") RECEIVED
}
