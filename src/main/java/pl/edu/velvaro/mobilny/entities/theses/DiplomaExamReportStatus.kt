package pl.edu.velvaro.mobilny.entities.theses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The outcome recorded in a diploma exam report.
 */
enum class DiplomaExamReportStatus {
    @JsonProperty("passed")
    PASSED,
    @JsonProperty("failed")
    FAILED
}
