/*
 * Shows the signed-in user's administrative documents as a column of item views. Each view's
 * receive, UPO and UPD clicks come back to this fragment's listener overrides. Those overrides
 * fetch a file and hand it to whatever app views its MIME type. The view model supplies the
 * documents, and bindData rebuilds the column for every model it receives. The static
 * awaitDocuments lets code that holds a raw Continuation wait for the documents through the view
 * model's LiveData.
 */
package pl.edu.velvaro.mobilny.jalverel

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.jalverel.ui.AdministrativeDocumentsContinuation
import app.ui.administrative.AdministrativeDocumentItemView
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.launch
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.FragmentAdministrativeDocumentsBinding
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.MIME_TYPE_PDF
import pl.edu.velvaro.mobilny.usosapi.MIME_TYPE_XML
import pl.edu.velvaro.mobilny.usosapi.getAdministrativeDocument
import pl.edu.velvaro.mobilny.usosapi.getUpd
import pl.edu.velvaro.mobilny.usosapi.getUpo

/**
 * My administrative documents: a card each, with the receive and download actions the document
 * offers.
 */
class AdministrativeDocumentsFragment :
    UsosFragment<AdministrativeDocumentsViewModel, AdministrativeDocumentsModel>(AdministrativeDocumentsViewModel::class),
    AdministrativeDocumentItemView.ReceiveDocumentClickListener,
    AdministrativeDocumentItemView.UpoClickListener,
    AdministrativeDocumentItemView.UpdClickListener {

    override val titleResId: Int = R.string.fragment_administrative_documents_title
    override val navigationItemId: Int = R.id.nav_administrative_documents

    /**
     * Set in createMainView. bindData and the click handlers read it, so they must not run before
     * createMainView, or lateinit throws.
     */
    private lateinit var binding: FragmentAdministrativeDocumentsBinding

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAdministrativeDocumentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun bindData(model: AdministrativeDocumentsModel) {
        // Old cards are removed first, so binding a new model replaces the cards instead of
        // appending duplicates.
        binding.documentsList.removeAllViews()
        model.documents.forEach { document ->
            binding.documentsList.addView(AdministrativeDocumentItemView(requireContext()).apply {
                setInfoAboutDocument(document)
                setAccessibilityTitle(document.name.localized())
                // Every card reports all three of its actions to this fragment.
                receiveDocumentClickListener = this@AdministrativeDocumentsFragment
                getUPOClickListener = this@AdministrativeDocumentsFragment
                getUPDClickListener = this@AdministrativeDocumentsFragment
            })
        }
        // The "no documents" message is visible only when the model's list is empty.
        binding.textViewNoDocuments.visibility = if (model.documents.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The document itself is opened as PDF, while the UPO and UPD confirmations below are opened
     * as XML.
     */
    override fun onDocumentDownload(documentDownloadId: String) =
        download(MIME_TYPE_PDF) { getAdministrativeDocument(requireActivity(), documentDownloadId) }

    override fun onUpoDownload(documentId: String) = download(MIME_TYPE_XML) { getUpo(requireActivity(), documentId) }

    override fun onUpdDownload(documentId: String) = download(MIME_TYPE_XML) { getUpd(requireActivity(), documentId) }

    /** Downloads a file through the download manager and opens it when it has arrived. */
    private fun download(mimeType: String, file: suspend () -> Uri?) {
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            // A null Uri from the fetch ends the coroutine without opening anything.
            val uri = file() ?: return@launch
            // runCatching swallows the ActivityNotFoundException thrown when no installed app
            // handles the MIME type, along with any other failure to start the viewer.
            runCatching {
                // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read a content Uri that
                // belongs to this app.
                startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }
        }
    }

    companion object {
        /**
         * The screen's documents, once they are loaded: the body of a suspend function written out
         * for its continuation (AdministrativeDocumentsContinuation, which calls it again when
         * resumed). Gives the documents, or COROUTINE_SUSPENDED and resumes [continuation] when
         * they arrive.
         */
        @JvmStatic
        fun awaitDocuments(fragment: AdministrativeDocumentsFragment, continuation: Continuation<Any?>): Any? {
            // Reads the view model's LiveData directly. If a model is already present, the
            // documents are returned at once and the caller never suspends.
            val model = fragment.viewModel.modelData
            model.value?.let { return it.documents }
            // The fragment is the lifecycle owner. If it is destroyed before a model arrives,
            // LiveData drops the observer and the continuation is never resumed.
            model.observe(fragment, object : Observer<AdministrativeDocumentsModel> {
                override fun onChanged(value: AdministrativeDocumentsModel?) {
                    // Null values are ignored, and the observer stays registered until a real
                    // model comes.
                    if (value == null) return
                    // The observer unregisters itself before resuming, so later model updates
                    // cannot resume the same continuation a second time.
                    model.removeObserver(this)
                    (continuation as? AdministrativeDocumentsContinuation)?.resumeWith(Result.success(Unit))
                        ?: continuation.resumeWith(Result.success(value.documents))
                }
            })
            // Tells the calling state machine to wait until the observer above resumes it.
            return COROUTINE_SUSPENDED
        }
    }
}
