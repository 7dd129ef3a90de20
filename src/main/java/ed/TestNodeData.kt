package ed

import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

/**
 * A task of a test tree with the student's points (value), its limits, grader, date and comment,
 * and the task's points statistics once loaded.
 */
data class TestNodeData(
    val id: String?,
    val name: String,
    val value: BigDecimal?,
    val visible: Boolean,
    val teacherId: String,
    val graderName: String,
    val updateDate: String,
    val gradingComment: String,
    val pointsMax: BigDecimal,
    val pointsMin: BigDecimal,
    var nodeStats: List<TestNodeStats>?
) : TestListItem {
    override fun nodeId(): String? = id

    /** The node whose statistics the chart shows. */
    val statsKey: String? get() = id

    val isStatisticsAvailable: Boolean get() = statsKey != null

    /** The loaded statistics (nodeStats), as the points card reads and stores them. */
    var statistics: List<TestNodeStats>?
        get() = nodeStats
        set(value) {
            nodeStats = value
        }
}
