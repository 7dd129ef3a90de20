package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The answer of services/adm_documents/send_code: where the new receive code was sent.
 */
data class ReceiveCodeInfo(
    @JsonProperty("sent_to") val sentTo: String? = null
) : Serializable
