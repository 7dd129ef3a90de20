/*
 * Stands in for the information system's administrative documents: the user's documents
 * (services/adm_documents/user_documents), receiving one with the code sent to the user
 * (services/adm_documents/send_code, services/adm_documents/receive) and the files: the document
 * (services/blobbox/get), its UPO and UPD (services/adm_documents/get_upo, get_upd), from
 * data.adm_documents (by user id).
 */
package standin

import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate

object AdmDocumentsEndpoints : Endpoints {

    private const val FIELDS = "document_id|name|status|published|delivered|actions|download_id"

    override fun register(server: StandInServer) {
        server.endpoint("services/adm_documents/user_documents") { call ->
            call.select(call.ofUser(call.data.path("adm_documents")), FIELDS)
        }

        // Each request sends a new code, and the old one stops working.
        server.endpoint("services/adm_documents/send_code") { call ->
            val document = toReceive(call)
            val code = (document.path("code").asText("0").toInt() * 7 + 13) % 1_000_000
            document.put("code", "%06d".format(code))
            mapOf("sent_to" to document.path("code_sent_to").asText())
        }

        // The right code delivers the document, which then offers its files; a wrong one counts.
        server.endpoint("services/adm_documents/receive") { call ->
            val document = toReceive(call)
            if (call.requireParam("code") == document.path("code").asText()) {
                document.put("delivered", LocalDate.now().toString())
                document.set<ObjectNode>("status", server.mapper.createObjectNode().put("en", "Received").put("pl", "Odebrany"))
                document.putArray("actions").add("get_document").add("get_upo").add("get_upd")
                mapOf("status" to "ok", "failure_count" to document.path("failure_count").asInt(), "message" to null)
            } else {
                val failures = document.path("failure_count").asInt() + 1
                document.put("failure_count", failures)
                mapOf("status" to "failed", "failure_count" to failures, "message" to mapOf("en" to "Wrong code.", "pl" to "Błędny kod."))
            }
        }

        server.endpoint("services/blobbox/get") { call ->
            val id = call.requireParam("blob_id")
            val document = documents(call).find { it.path("download_id").asText() == id && offers(it, "get_document") }
                ?: throw ApiError(400, "object_not_found", "No file $id.")
            Text(document.path("file").asText(), "application/pdf")
        }

        listOf("upo", "upd").forEach { kind ->
            server.endpoint("services/adm_documents/get_$kind") { call ->
                val id = call.requireParam("adm_document_id")
                val document = documents(call).find { it.path("document_id").asText() == id && offers(it, "get_$kind") }
                    ?: throw ApiError(400, "object_not_found", "No $kind of $id.")
                Text(document.path(kind).asText(), "application/xml")
            }
        }
    }

    private fun documents(call: StandInServer.Call): List<ObjectNode> =
        call.server.obj("adm_documents").withArrayProperty(call.userId!!).filterIsInstance<ObjectNode>()

    private fun offers(document: ObjectNode, action: String) = document.path("actions").any { it.asText() == action }

    private fun toReceive(call: StandInServer.Call): ObjectNode {
        val id = call.requireParam("document_id")
        return documents(call).find { it.path("document_id").asText() == id && offers(it, "receive_document") }
            ?: throw ApiError(400, "object_not_found", "No document $id to receive.")
    }
}
