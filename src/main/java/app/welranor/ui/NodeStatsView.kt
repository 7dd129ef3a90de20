/*
 * Shows a point-distribution chart for the current test node inside the base view's extended
 * container. loadStatistics reads the stats cached on the node. If they are absent, it asks
 * onStatisticsLoadRequested to fetch them, stores the result on the node and calls itself again.
 * If they are present, it passes value/count pairs with the node's min and max to the chart.
 */
package app.welranor.ui

import android.content.Context
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.AsyncPointChartView
import pl.edu.velvaro.mobilny.tests.views.PointChartLoadState

class NodeStatsView(context: Context): BaseTestNodeView(
    R.layout.fragment_employee_tests_node_info,
    context,
    null,
    0
) {

    val chart: AsyncPointChartView = extendedContainer.findViewById(R.id.asyncChart)

    // Requests the statistics when they are missing and redraws once they arrive.
    override fun loadStatistics() {
        // Stays NO_DATA when there is no node id or the stats list is empty.
        var state = PointChartLoadState.NO_DATA
        val node = this.currentNode

        val nodeId = node?.id
        if (nodeId == null) {
            chart.setState(state)
            return
        }

        val stats = node.stats
        when {
            stats == null -> {
                onStatisticsLoadRequested.invoke(nodeId) {
                    // Caching before the re-entry makes the second pass take a non-null branch
                    // instead of requesting again.
                    node.stats = it
                    loadStatistics()
                }
                state = PointChartLoadState.LOADING
            }

            stats.isNotEmpty() -> {
                chart.getPointChart().buildDistribution(
                    node.stats?.map { (it.value to it.count) } ?: emptyList(),
                    node.min,
                    node.max
                )
                state = PointChartLoadState.SHOW
            }
            else -> {}
        }

        chart.setState(state)
    }
}
