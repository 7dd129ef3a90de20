package app.tests.points

import ed.TestNodeDetails
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView

/**
 * Receives the loaded statistics of a tree's header node: keeps them on the node, so the next
 * update draws them without a request, and redraws the header's chart.
 */
class TestNodeLoadCallback(
    private val view: TestNodeInfoView,
    private val node: TestNodeDetails
) : (List<TestNodeStats>) -> Unit {
    override fun invoke(stats: List<TestNodeStats>) {
        node.stats = stats
        TestNodeInfoView.updateChart(view)
    }
}
