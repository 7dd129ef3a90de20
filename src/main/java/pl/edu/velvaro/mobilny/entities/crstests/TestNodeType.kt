package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The kind of a node of a course test's tree: the root, folders, tasks (points) and grades.
 */
enum class TestNodeType {
    @JsonProperty("root") ROOT,
    @JsonProperty("folder") FOLDER,
    @JsonProperty("task") TASK,
    @JsonProperty("grade") GRADE,
    @JsonProperty("custom_grade") CUSTOM_GRADE;

    fun toApiValue(): String = name.lowercase()
}
