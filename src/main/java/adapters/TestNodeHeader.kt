package adapters

import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

/**
 * The header of a lecturer's test screen: the node's title, course and term, its info lines (a
 * null value hides the line), the summed points limits, whether students see it, and its
 * statistics once loaded.
 */
data class TestNodeHeader(
    val id: String?,
    val title: String,
    val courseId: String?,
    val term: String?,
    val info: List<Pair<String?, String?>>,
    val max: BigDecimal,
    val min: BigDecimal,
    val visible: Boolean,
    var stats: List<TestNodeStats>?,
    val userId: String? = null
) : ListContent
