package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The outcome of typing a document's receive code.
 */
enum class ReceivingStatus {
    @JsonProperty("ok") OK,
    @JsonProperty("failed") FAILED
}
