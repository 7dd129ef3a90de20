package pl.edu.velvaro.mobilny.usosapi

import model.AdministrativeDocument
import pl.edu.velvaro.mobilny.entities.admdocuments.ReceiveCodeInfo
import pl.edu.velvaro.mobilny.entities.admdocuments.ReceiveDocumentResult

/** The signed-in user's administrative documents. */
suspend fun getAdministrativeDocuments(): List<AdministrativeDocument> =
    apiGet(
        "services/adm_documents/user_documents",
        mapOf("fields" to "document_id|name|status|published|delivered|actions|download_id")
    )

/** Sends the user a new code for receiving the document. */
suspend fun sendDocumentCode(documentId: String?): ReceiveCodeInfo =
    apiPost("services/adm_documents/send_code", mapOf("document_id" to documentId.orEmpty()))

/** Receives the document with the code the user was sent. */
suspend fun receiveDocument(documentId: String?, code: String): ReceiveDocumentResult =
    apiPost("services/adm_documents/receive", mapOf("document_id" to documentId.orEmpty(), "code" to code))
