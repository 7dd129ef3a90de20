package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.entities.prgroups.CustomUserGroup
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup

/** The root of the e-mail recipients tree; its subgroups are the user's terms. */
const val UMAIL_ROOT_GROUP_ID = ".Umail()"

/**
 * A node of the signed-in user's recipients tree (terms, a term's courses, a course's groups) with
 * the nodes one level down.
 */
suspend fun getPrimaryGroup(groupId: String): PrimaryGroup =
    apiGet("services/prgroups/group", mapOf("group_id" to groupId, "fields" to "id|name|subgroups[id|name]"))

/** The recipient groups the signed-in user made. */
suspend fun getCustomUserGroups(): List<CustomUserGroup> =
    apiGet("services/prgroups/custom_groups", mapOf("fields" to "id|name"))

/**
 * Sends an e-mail message to the recipient groups (ids with their Lecturers()/Participants()
 * suffix or without), the custom groups' participants and the users (ids).
 */
suspend fun sendMailMessage(
    groups: List<String>,
    participantGroups: List<String>,
    userIds: List<String>,
    subject: String,
    content: String,
    sendConfirmation: Boolean
): UmailSendMessageResponse =
    apiPost(
        "services/mailclient/send_message",
        mapOf(
            "groups" to groups.joinToString("|"),
            "participant_groups" to participantGroups.joinToString("|"),
            "user_ids" to userIds.joinToString("|"),
            "subject" to subject,
            "content" to content,
            "send_confirmation" to sendConfirmation.toString()
        )
    )
