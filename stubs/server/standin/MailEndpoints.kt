/*
 * Stands in for the information system's e-mail to groups: the user's recipients tree (terms, their
 * courses, the courses' class groups; services/prgroups/group, made from the class groups the user
 * teaches or attends in data.class_groups and the terms in data.terms), the user's own groups
 * (services/prgroups/custom_groups, data.umail.custom_groups) and sending
 * (services/mailclient/send_message, which stores the message in data.umail.messages).
 */
package standin

import com.fasterxml.jackson.databind.JsonNode

object MailEndpoints : Endpoints {

    private const val ROOT = ".Umail()"

    /** A node of the recipients tree: its name and its subgroups' ids. */
    private class Node(val name: JsonNode, val subgroups: MutableList<String> = mutableListOf())

    override fun register(server: StandInServer) {
        server.endpoint("services/prgroups/group") { call ->
            val id = call.requireParam("group_id")
            val tree = tree(call)
            val group = tree[id] ?: throw ApiError(400, "object_not_found", "No group $id.")
            val answer = server.mapper.createObjectNode().put("id", id)
            answer.set<JsonNode>("name", group.name)
            val subgroups = answer.putArray("subgroups")
            group.subgroups.forEach { sub -> subgroups.addObject().put("id", sub).set<JsonNode>("name", tree.getValue(sub).name) }
            call.select(answer, "id|name|subgroups")
        }

        server.endpoint("services/prgroups/custom_groups") { call ->
            call.select(call.ofUser(call.data.path("umail").path("custom_groups")), "id|name")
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

    /**
     * The user's tree by node id: the root, the terms of the user's groups
     * (ROOT + "Terms(<term id>)"), their courses (+ "Courses(<course id>)") and the groups
     * (+ "Groups(<course unit id>,<group number>)").
     */
    private fun tree(call: StandInServer.Call): Map<String, Node> {
        val mapper = call.server.mapper
        val tree = linkedMapOf(ROOT to Node(mapper.createObjectNode().put("en", "My groups").put("pl", "Moje grupy")))
        fun add(parent: String, id: String, name: JsonNode) {
            if (tree.putIfAbsent(id, Node(name)) == null) tree.getValue(parent).subgroups.add(id)
        }
        GroupsEndpoints.userGroups(call).forEach { group ->
            val termId = group.path("term_id").asText()
            val term = ROOT + "Terms($termId)"
            val course = term + "Courses(${group.path("course_id").asText()})"
            val number = group.path("group_number").asText()
            val type = group.path("class_type")
            add(ROOT, term, call.data.path("terms").path(termId).path("name"))
            add(term, course, group.path("course_name"))
            add(course, course + "Groups(${group.path("course_unit_id").asText()},$number)", mapper.createObjectNode()
                .put("en", "${type.path("en").asText()}, group no. $number").put("pl", "${type.path("pl").asText()}, grupa nr $number"))
        }
        return tree
    }
}
