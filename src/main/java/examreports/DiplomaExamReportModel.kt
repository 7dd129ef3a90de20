package examreports

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport

/**
 * The diploma exam report shown for signing.
 */
data class DiplomaExamReportModel(
    val report: DiplomaExamReport?,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel
