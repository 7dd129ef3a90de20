/*
 * Stands in for the information system's diploma exam reports to sign
 * (services/theses/signable_reports, services/theses/report, services/theses/sign_report), from
 * data.diploma_reports by id: each report's name, theses, status, signer_ids and whether it is
 * signed.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

object ThesesEndpoints : Endpoints {
    private const val FIELDS = "id|name|theses|status"

    override fun register(server: StandInServer) {
        server.endpoint("services/theses/signable_reports") { call ->
            val result = server.mapper.createArrayNode()
            reports(call).filter { signerOf(it, call) && !it.path("signed").asBoolean() }.forEach { result.add(it) }
            call.select(result, FIELDS)
        }

        server.endpoint("services/theses/report") { call ->
            val id = call.requireParam("report_id")
            val report = reports(call).find { it.path("id").asText() == id && signerOf(it, call) }
                ?: throw ApiError(400, "object_not_found", "No report $id.", "report_not_found")
            call.select(report, FIELDS)
        }

        server.endpoint("services/theses/sign_report", scope = "theses_protocols_write") { call ->
            val id = call.requireParam("report_id")
            val report = reports(call).find { it.path("id").asText() == id } as? ObjectNode
                ?: throw ApiError(400, "object_not_found", "No report $id.", "report_not_found")
            if (report.path("signed").asBoolean()) throw ApiError(400, "refused", "The report is signed.", "report_signed")
            if (!signerOf(report, call)) throw ApiError(400, "refused", "You may not sign the report.", "report_not_signable")
            report.put("signed", true)
            mapOf("status" to "ok")
        }
    }

    private fun reports(call: StandInServer.Call): List<JsonNode> = call.data.path("diploma_reports").toList()

    private fun signerOf(report: JsonNode, call: StandInServer.Call) = report.path("signer_ids").any { it.asText() == call.userId }
}
