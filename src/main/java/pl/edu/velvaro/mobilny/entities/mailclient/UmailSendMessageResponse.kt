package pl.edu.velvaro.mobilny.entities.mailclient

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The answer of services/mailclient/send_message: the sent message's id, none when not sent.
 */
data class UmailSendMessageResponse(
    @JsonProperty("message_id") val messageId: String? = null
) : Serializable
