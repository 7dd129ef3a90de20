/*
 * Loads one diploma exam report, keyed by the "report_id" argument. A cached copy is taken from
 * the signable reports in the shared grades state; otherwise the report is downloaded by id and
 * wrapped in the model. removeReportFromCache writes back a copy of that state without this
 * report.
 */
package pl.edu.velvaro.mobilny.theses

import models.TimestampedModel
import android.os.Bundle
import examreports.DiplomaExamReportModel
import grades.GradesState
import store.ApiVersionStore
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getDiplomaExamReport

class ExamReportViewModel(arguments: Bundle) : UsosViewModel<DiplomaExamReportModel>(arguments) {
    override val isCacheEnabled = true
    /**
     * A missing "report_id" argument throws here, when the view model is built.
     */
    private val reportId = arguments.getString("report_id")!!

    override suspend fun downloadModel(): DiplomaExamReportModel {
        val report = getDiplomaExamReport(reportId)
        return DiplomaExamReportModel(report)
    }

    fun isModelChanged(model: TimestampedModel): Boolean {
        model as DiplomaExamReportModel
        return false
    }

    override fun loadCachedModel(): DiplomaExamReportModel? {
        // With no stored grades state, or no entry for this id, the method falls through and
        // returns null.
        val gradesState = ApiVersionStore.get(GradesState.STATE_KEY) as GradesState?
        gradesState?.signableDiplomaExamReports?.get(reportId)?.let { return DiplomaExamReportModel(it) }
        return null
    }

    override fun cacheModel(model: DiplomaExamReportModel) {
    }

    // Drops this report from the cached grades state once it no longer needs signing.
    fun removeReportFromCache() {
        val gradesState = ApiVersionStore.get(GradesState.STATE_KEY) as GradesState?
        if (gradesState != null) {
            // The stored map is copied rather than changed in place, and the copied state is put
            // back, even when the id was absent.
            val version = gradesState.copy(signableDiplomaExamReports = gradesState.signableDiplomaExamReports.toMutableMap().also { it.remove(reportId) })
            ApiVersionStore.put(GradesState.STATE_KEY, version)
        }
    }

}
