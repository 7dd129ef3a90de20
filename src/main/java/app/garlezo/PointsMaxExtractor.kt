/*
 * Returns a test tree node's maximum points, or zero when they are missing.
 */
package app.garlezo

import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

object PointsMaxExtractor : Function1<TestTreeNode?, BigDecimal> {
    override fun invoke(node: TestTreeNode?): BigDecimal {
        // Only TASK nodes read task details. Every other type, and a null node, reads folder
        // details, so null yields zero.
        return if (node?.type == TestNodeType.TASK)
            node.taskNodeDetails?.pointsMax ?: BigDecimal(0)
        else
            node?.folderNodeDetails?.pointsMax ?: BigDecimal(0)
    }
}
