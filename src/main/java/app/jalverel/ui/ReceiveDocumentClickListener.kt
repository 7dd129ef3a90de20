/*
 * Submits the document code typed into the receive screen. A coroutine in the fragment's UI scope
 * sends the document id and code to receiveDocument and reacts to the returned status. On success
 * it refreshes the shared documents list, shows a snackbar, marks the fragment received and leaves
 * the screen. On failure it shows the normalized message as the code field's error.
 */
package app.jalverel.ui

import android.view.View

import app.util2.FragmentNavigator
import kotlinx.coroutines.launch
import lifecycle.LifecycleScopes
import strings.StringUtils
import viewmodel.ViewModelResolver

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsViewModel
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.entities.admdocuments.ReceivingStatus
import pl.edu.velvaro.mobilny.usosapi.receiveDocument

class ReceiveDocumentClickListener(val fragment: ReceiveAdministrativeDocumentFragment) : View.OnClickListener {
    override fun onClick(it: View?) {
        LifecycleScopes.uiScope(fragment).launch {
            val id = fragment.documentId.value
            val code = ReceiveAdministrativeDocumentFragment.accessBinding(fragment).txtAdministrativeDocumentCode.text.toString()
            val result = receiveDocument(id, code)
            if (result.status == ReceivingStatus.OK) {
                // A failure to find or refresh the view model is swallowed, so the snackbar, the
                // flag and the navigation still run.
                runCatching {
                    ViewModelResolver.findViewModel(fragment, AdministrativeDocumentsViewModel::class, null, 2)
                            .updateDocumentList()
                }
                FragmentNavigator.showSnackbar(ReceiveAdministrativeDocumentFragment.accessBinding(fragment).root,
                        R.string.fragment_administrative_document_receive_received)
                fragment.received = true
                with(fragment.requireFragmentManager()) {
                    popBackStack()
                }
            } else if (result.failureCount < 3) {
                // Below three failures the typed code stays for correction. From the third failure
                // on, e.g. failureCount 3, the else branch also clears it.
                ReceiveAdministrativeDocumentFragment.accessBinding(fragment).txtAdministrativeDocumentCode.run {
                    error = StringUtils.normalize(result.message)
                }
            } else {
                ReceiveAdministrativeDocumentFragment.accessBinding(fragment).txtAdministrativeDocumentCode.run {
                    setText("")
                    error = StringUtils.normalize(result.message)
                }
            }
        }
        // This runs as soon as launch returns, so the keyboard hides before the request finishes.
        FragmentNavigator.hideKeyboard(ReceiveAdministrativeDocumentFragment.accessBinding(fragment).root)
    }
}
