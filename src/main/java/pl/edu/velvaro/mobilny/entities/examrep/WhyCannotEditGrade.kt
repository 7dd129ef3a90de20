package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Why a lecturer cannot change a student's grade in an open session.
 */
enum class WhyCannotEditGrade {
    @JsonProperty("resignation")
    RESIGNATION,
    @JsonProperty("inactive_links")
    INACTIVE_LINKS,
    @JsonProperty("inactive_links_only")
    INACTIVE_LINKS_ONLY,
    @JsonProperty("inactive_link")
    INACTIVE_LINK,
    @JsonProperty("inactive_student")
    INACTIVE_STUDENT,
    @JsonProperty("missing_write_access")
    MISSING_WRITE_ACCESS
}
