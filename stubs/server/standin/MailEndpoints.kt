/*
 * Stands in for the information system's e-mail to groups: the user's recipients tree (terms, their
 * courses, the courses' class groups; services/prgroups/group), the user's own groups
 * (services/prgroups/custom_groups) and sending (services/mailclient/send_message, which stores
 * the message in data.umail.messages), from data.umail.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode

object MailEndpoints : Endpoints {

    override fun register(server: StandInServer) {
        server.endpoint("services/prgroups/group") { call ->
            val id = call.requireParam("group_id")
            val tree = call.data.path("umail").path("groups").path(call.userId!!)
            val group = tree.get(id) ?: throw ApiError(400, "object_not_found", "No group $id.")
            val answer = server.mapper.createObjectNode().put("id", id)
            answer.set<JsonNode>("name", group.path("name"))
            val subgroups = answer.putArray("subgroups")
            group.path("subgroups").forEach { sub ->
                subgroups.addObject().put("id", sub.asText()).set<JsonNode>("name", tree.path(sub.asText()).path("name"))
            }
            call.select(answer, "id|name|subgroups")
        }

        server.endpoint("services/prgroups/custom_groups") { call ->
            call.select(call.data.path("umail").path("custom_groups").path(call.userId!!), "id|name")
        }

        // Groups may carry a Lecturers()/Participants() suffix; a message needs a recipient.
        server.endpoint("services/mailclient/send_message", scope = "email") { call ->
            val recipients = listOf("groups", "participant_groups", "user_ids").associateWith { call.list(it) }
            if (recipients.values.all { it.isEmpty() }) throw ApiError(400, "param_invalid", "The message has no recipients.")
            val messages = server.obj("umail").withArrayProperty("messages")
            val id = "M" + (messages.size() + 1)
            messages.addObject().apply {
                put("message_id", id)
                put("from", call.userId)
                put("subject", call.requireParam("subject"))
                put("content", call.requireParam("content"))
                put("send_confirmation", call.param("send_confirmation").toBoolean())
                recipients.forEach { (name, ids) -> putArray(name).apply { ids.forEach { add(it) } } }
            }
            mapOf("message_id" to id)
        }
    }
}
