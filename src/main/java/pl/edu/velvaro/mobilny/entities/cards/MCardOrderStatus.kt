/*
 * States of a mobile card order keyed by their JSON names, where ready_to_receive maps to READY.
 */
package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonProperty

enum class MCardOrderStatus {
    @JsonProperty("pending") PENDING,
    @JsonProperty("in_progress") IN_PROGRESS,
    @JsonProperty("ready_to_receive") READY,
    @JsonProperty("error") ERROR,
    @JsonProperty("revoked") REVOKED,
    @JsonProperty("received") RECEIVED
}
