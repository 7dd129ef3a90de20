/*
 * Shows a grade-distribution chart for the bound node. It shows NO_DATA when there is no node or
 * id, asks the base view's callback for statistics that are missing, or renders value/count pairs
 * and shows them.
 */
package app.welranor.ui

import android.content.Context
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import pl.edu.velvaro.mobilny.tests.views.GradesChartState

class AsyncGradesInfoView(context: Context) :
    BaseTestNodeView(R.layout.fragment_employee_tests_node_grades_info, context) {

    val chart: AsyncGradesChartView = extendedContainer.findViewById(R.id.asyncChart)

    override fun loadStatistics() {
        // LOADING stays on screen while a request is outstanding. When the callback has stored the
        // result on the node, the second pass takes the else branch; an empty result gives NO_DATA
        // rather than another request.
        var state = GradesChartState.LOADING
        val node = currentNode
        val nodeId = node?.id
        if (node == null || nodeId == null) {
            chart.setState(GradesChartState.NO_DATA)
            return
        }
        val statistics = node.stats
        if (statistics == null) {
            // Statistics are fetched on demand; the view reloads once they arrive
            onStatisticsLoadRequested(nodeId) { s ->
                node.stats = s
                loadStatistics()
            }
        } else {
            if (statistics.isEmpty()) {
                state = GradesChartState.NO_DATA
            } else {
                chart.getGradesChart().renderDistribution(
                    statistics.map { it.value to it.count }
                )
                state = GradesChartState.SHOW
            }
        }
        chart.setState(state)
    }
}
