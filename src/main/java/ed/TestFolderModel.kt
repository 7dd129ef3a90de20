package ed

import java.math.BigDecimal

/**
 * A folder of a test tree: its summed points limits and the student's summed points (value).
 * Tapping it opens the folder.
 */
data class TestFolderModel(
    val id: String,
    val name: String,
    val pointsMin: BigDecimal,
    val pointsMax: BigDecimal,
    val visible: Boolean,
    val value: BigDecimal?,
    val courseId: String
) : TestListItem {
    override fun nodeId(): String? = id
}
