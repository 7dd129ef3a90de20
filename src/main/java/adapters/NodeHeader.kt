package adapters

import android.content.Context
import app.welranor.ui.AsyncGradesInfoView
import app.welranor.ui.BaseTestNodeView
import app.welranor.ui.NodeStatsView
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

/**
 * The header view of a lecturer's test screen: a grade node's shows its grades chart, any other
 * node's its points chart.
 */
internal fun createNodeHeader(context: Context, type: TestNodeType?): BaseTestNodeView =
    if (type == TestNodeType.GRADE || type == TestNodeType.CUSTOM_GRADE) AsyncGradesInfoView(context)
    else NodeStatsView(context)

/**
 * Binds the header: its statistics come from loadStatistics, and its show/hide button asks
 * onVisibilityChange to give the node the other visibility.
 */
internal fun BaseTestNodeView.bindHeader(
    node: TestNodeHeader,
    type: TestNodeType?,
    loadStatistics: (String, (List<TestNodeStats>) -> Unit) -> Unit,
    onVisibilityChange: (String, Boolean) -> Unit
) {
    onStatisticsLoadRequested = loadStatistics
    setVisibilityListener { node.id?.let { onVisibilityChange(it, !node.visible) } }
    bind(node, type)
}
