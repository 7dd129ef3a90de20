package model

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocumentAction

/**
 * One of the user's administrative documents, as services/adm_documents/user_documents gives it:
 * its status, publication and delivery dates, the actions offered now and the id of its file.
 */
data class AdministrativeDocument(
    @JsonProperty("document_id") val documentId: String = "",
    val name: LangDict? = null,
    val status: LangDict? = null,
    val published: String? = null,
    val delivered: String? = null,
    val actions: List<AdministrativeDocumentAction> = listOf(),
    @JsonProperty("download_id") val downloadId: String? = null
) : Serializable
