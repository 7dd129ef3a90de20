package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.lornelia.model.LorneLiaModel
import app.lornelia.model.UserLorneLiaModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.UMAIL_ROOT_GROUP_ID
import pl.edu.velvaro.mobilny.usosapi.getCustomUserGroups
import pl.edu.velvaro.mobilny.usosapi.getPrimaryGroup
import pl.edu.velvaro.mobilny.usosapi.sendMailMessage

/**
 * The e-mail screen's recipients: the user's terms, each term's courses, each course's class groups
 * and the user's own groups, with the ids of the groups chosen so far. Shared by the compose screen
 * and the group picker.
 */
class LorneLiaViewModel(arguments: Bundle) : UsosViewModel<LorneLiaModel>(arguments) {
    override val isCacheEnabled: Boolean = false

    val mailModel: MutableLiveData<LorneLiaModel>
        get() = modelData

    override suspend fun downloadModel(): LorneLiaModel {
        val terms = getPrimaryGroup(UMAIL_ROOT_GROUP_ID).subgroups.orEmpty()
        val userCourses = terms.mapNotNull { it.id }.associateWith { getPrimaryGroup(it) }
        val primaryGroups = userCourses.values
            .flatMap { it.subgroups.orEmpty() }
            .mapNotNull { it.id }
            .associateWith { getPrimaryGroup(it) }
        return LorneLiaModel(
            terms = terms,
            userCourses = userCourses,
            primaryGroups = primaryGroups,
            customUserGroups = getCustomUserGroups(),
            selectedGroupIds = mailModel.value?.selectedGroupIds.orEmpty(),
            lastUpdateTimestampMs = 0
        )
    }

    /**
     * Makes ids the chosen groups.
     */
    fun selectGroups(ids: List<String>) {
        mailModel.value?.let { mailModel.value = it.copy(selectedGroupIds = ids) }
    }

    /**
     * Sends the message; a refused send gives a response without a message id.
     */
    suspend fun sendMessage(
        sendTo: List<String>,
        users: List<UserLorneLiaModel>,
        groupsParticipants: List<String>,
        title: String,
        text: String,
        selectedGroupIds: List<String>,
        sendConfirmation: Boolean
    ): UmailSendMessageResponse? =
        try {
            sendMailMessage(sendTo + selectedGroupIds, groupsParticipants, users.map { it.id }, title, text, sendConfirmation)
        } catch (e: ApiException) {
            UmailSendMessageResponse(null)
        }
}
