package pl.edu.velvaro.mobilny.jalverel

import android.os.Bundle
import models.TimestampedModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.admdocuments.ReceiveCodeInfo
import pl.edu.velvaro.mobilny.usosapi.sendDocumentCode

/**
 * Where the receive code of the document was sent.
 */
data class ReceiveAdministrativeDocumentModel(
    val codeInfo: ReceiveCodeInfo,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel

/**
 * Receiving one document (arguments: DOCUMENT_ID): loading it has the server send the user a
 * receive code.
 */
class ReceiveAdministrativeDocumentsViewModel(arguments: Bundle) : UsosViewModel<ReceiveAdministrativeDocumentModel>(arguments) {
    override val isCacheEnabled: Boolean = false

    override suspend fun downloadModel(): ReceiveAdministrativeDocumentModel =
        ReceiveAdministrativeDocumentModel(sendDocumentCode(arguments.getString("DOCUMENT_ID")))

    /** Loads again, so that a new code is sent. */
    fun updateDocumentList() {
        reset()
    }
}
