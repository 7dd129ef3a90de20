/*
 * Hosts the code form for receiving one administrative document. It copies DOCUMENT_ID from the
 * arguments into LiveData and wires the receive and reset-code buttons to listener objects that
 * are given this fragment. It shows where the view model's code was sent. The public viewModel()
 * accessor, the received flag and accessBinding expose the fragment's internals to those
 * listeners.
 */
package pl.edu.velvaro.mobilny.jalverel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.jalverel.ui.ReceiveDocumentClickListener
import app.jalverel.ui.ResetCodeClickListener
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.FragmentReceiveAdministrativeDocumentBinding
import pl.edu.velvaro.mobilny.base.UsosFragment

/**
 * Receiving a document (arguments: DOCUMENT_ID): the user types the code the server sent, or asks
 * for a new one.
 */
class ReceiveAdministrativeDocumentFragment :
    UsosFragment<ReceiveAdministrativeDocumentsViewModel, ReceiveAdministrativeDocumentModel>(ReceiveAdministrativeDocumentsViewModel::class) {

    override val titleResId: Int = R.string.fragment_administrative_document_receive_title
    override val navigationItemId: Int = R.id.nav_administrative_documents
    /**
     * Loading this model makes the server send a new code, so swipe refresh is turned off to keep
     * a swipe from triggering that.
     */
    override val isSwipeRefreshEnabled: Boolean = false

    /**
     * LiveData lets the button listeners read or observe the id. It is filled in createMainView.
     */
    val documentId = MutableLiveData<String>()

    /** Set once the document was received. */
    var received: Boolean = false

    private lateinit var binding: FragmentReceiveAdministrativeDocumentBinding

    fun viewModel(): ReceiveAdministrativeDocumentsViewModel = viewModel

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReceiveAdministrativeDocumentBinding.inflate(inflater, container, false)
        // Holds null when the DOCUMENT_ID argument is missing.
        documentId.value = arguments?.getString("DOCUMENT_ID")
        binding.receiveButton.setOnClickListener(ReceiveDocumentClickListener(this))
        binding.resetCodeButton.setOnClickListener(ResetCodeClickListener(this))
        return binding.root
    }

    override fun bindData(model: ReceiveAdministrativeDocumentModel) {
        // orEmpty fills the placeholder with an empty string when sentTo is null, instead of the
        // word "null".
        binding.textViewCodeSentTo.text = getString(
            R.string.fragment_administrative_document_receive_code_sent, model.codeInfo.sentTo.orEmpty()
        )
    }

    companion object {
        /**
         * Exposes the private binding. It is valid only after createMainView has run; before that,
         * lateinit throws UninitializedPropertyAccessException.
         */
        fun accessBinding(fragment: ReceiveAdministrativeDocumentFragment): FragmentReceiveAdministrativeDocumentBinding =
            fragment.binding
    }
}
