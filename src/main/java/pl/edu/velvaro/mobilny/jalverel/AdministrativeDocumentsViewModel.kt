/*
 * Holds the user's administrative documents in a timestamped model for
 * AdministrativeDocumentsFragment. Each load fetches the whole list from the server again.
 */
package pl.edu.velvaro.mobilny.jalverel

import android.os.Bundle
import model.AdministrativeDocument
import models.TimestampedModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getAdministrativeDocuments

/**
 * The user's administrative documents.
 */
data class AdministrativeDocumentsModel(
    val documents: List<AdministrativeDocument>,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel

class AdministrativeDocumentsViewModel(arguments: Bundle) : UsosViewModel<AdministrativeDocumentsModel>(arguments) {
    override val isCacheEnabled: Boolean = false

    /**
     * The timestamp is left at its default of 0.
     */
    override suspend fun downloadModel(): AdministrativeDocumentsModel =
        AdministrativeDocumentsModel(getAdministrativeDocuments())

    /** Downloads the documents again (after one was received). */
    fun updateDocumentList() {
        // After a document has been received, reset makes the view model load again, so each card
        // shows the document's new state.
        reset()
    }
}
