package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Whether a test is open to all participants of its course or only to some class groups.
 */
enum class TestLimitedGroupsMode {
    @JsonProperty("limited") LIMITED,
    @JsonProperty("not_limited") NOT_LIMITED
}
