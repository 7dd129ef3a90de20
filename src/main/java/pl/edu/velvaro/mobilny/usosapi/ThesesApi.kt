package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport

private const val diplomaReportFields = "id|name|theses[id|titles]|status"

/**
 * The diploma exam reports the signed-in lecturer may sign.
 */
suspend fun getSignableDiplomaExamReports(): List<DiplomaExamReport> =
    apiGet("services/theses/signable_reports", mapOf("fields" to diplomaReportFields))

/**
 * One diploma exam report.
 */
suspend fun getDiplomaExamReport(reportId: String): DiplomaExamReport =
    apiGet("services/theses/report", mapOf("report_id" to reportId, "fields" to diplomaReportFields))

/**
 * Signs the report as the signed-in lecturer; needs the theses_protocols_write scope.
 */
suspend fun signDiplomaExamReport(reportId: String) {
    apiPost<Any?>("services/theses/sign_report", mapOf("report_id" to reportId))
}
