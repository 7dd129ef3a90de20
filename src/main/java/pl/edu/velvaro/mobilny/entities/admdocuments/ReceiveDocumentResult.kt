package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * The answer of services/adm_documents/receive: the outcome, how many wrong codes were typed so far
 * and the server's message.
 */
data class ReceiveDocumentResult(
    val status: ReceivingStatus = ReceivingStatus.FAILED,
    @JsonProperty("failure_count") val failureCount: Int = 0,
    val message: LangDict? = null
) : Serializable
