package ed

import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

/**
 * The header row of a test tree screen: the test's (or folder's) title, course and term, its
 * info lines (description and value; a null value hides the line), the summed points limits and
 * the node's statistics once loaded.
 */
data class TestNodeDetails(
    val id: String?,
    val title: String,
    val courseId: String?,
    val termId: String?,
    val info: List<Pair<String, String?>>,
    val minPoints: BigDecimal,
    val maxPoints: BigDecimal,
    val visible: Boolean,
    var stats: List<TestNodeStats>?
) : TestListItem {
    override fun nodeId(): String? = id
}
