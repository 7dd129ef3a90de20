/*
 * Builds one card of a test's points tree from an inflated layout and keeps references to its
 * summary row and its extended-details section. Calling code sets nodeData and
 * onStatisticsLoadRequested. ExpandToggleListener uses the internal views to animate the section
 * and calls updatePointsChart when the section opens. updatePointsChart picks the chart state from
 * nodeData. When statistics are missing it requests them, and the callback stores the result and
 * runs the update again, so the chart moves out of LOADING once data arrives.
 */
package app.tests.points

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import ed.TestNodeData
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.views.AsyncPointChartView
import pl.edu.velvaro.mobilny.tests.views.PointChartLoadState
import pl.edu.uj.mobilny.R

class PointsNodeView(context: Context) : RelativeLayout(context, null, 0) {
    internal val pointsCard: CardView
    internal val basicInfoContainer: LinearLayout
    internal val extendedInfoContainer: LinearLayout
    internal val expandButton: ImageView
    internal val nodeName: TextView
    internal val summaryPoints: TextView
    internal val summaryNotVisibleIcon: ImageView
    internal val pointsLimits: TextView
    internal val modificationDateWrapper: LinearLayout
    internal val modificationDate: TextView
    internal val graderNameWrapper: LinearLayout
    internal val graderName: TextView
    internal val commentWrapper: LinearLayout
    internal val comment: TextView
    internal val pointsChart: AsyncPointChartView

    /**
     * The loader gets the stats key and a callback for the loaded list. The default never calls
     * that callback, so the chart stays in LOADING until a real loader is set.
     */
    var onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit = NoopStatisticsLoader
    /**
     * This is read on each chart update, and a null value shows NO_DATA.
     */
    var nodeData: TestNodeData? = null

    private object NoopStatisticsLoader : (String, (List<TestNodeStats>) -> Unit) -> Unit {
        override fun invoke(p1: String, p2: (List<TestNodeStats>) -> Unit) = Unit
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_points_node, this)
        pointsCard = findViewById(R.id.pointsCardContainer)
        basicInfoContainer = findViewById(R.id.basicPointsInfoContainer)
        extendedInfoContainer = findViewById(R.id.extendedPointsInfoContainer)

        expandButton = basicInfoContainer.findViewById(R.id.btnShowMoreInfo)
        nodeName = basicInfoContainer.findViewById(R.id.nodeName)
        summaryPoints = basicInfoContainer.findViewById(R.id.summaryPoints)
        summaryNotVisibleIcon = basicInfoContainer.findViewById(R.id.summaryNotVisible)

        pointsLimits = extendedInfoContainer.findViewById(R.id.pointsLimits)
        modificationDateWrapper = extendedInfoContainer.findViewById(R.id.modificationDateWrapper)
        modificationDate = extendedInfoContainer.findViewById(R.id.modificationDate)
        graderNameWrapper = extendedInfoContainer.findViewById(R.id.graderNameWrapper)
        graderName = extendedInfoContainer.findViewById(R.id.graderName)
        commentWrapper = extendedInfoContainer.findViewById(R.id.commentWrapper)
        comment = extendedInfoContainer.findViewById(R.id.comment)
        pointsChart = extendedInfoContainer.findViewById(R.id.pointsChart)

        // This is the same label that the collapse path sets.
        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
    }

    companion object {
        internal fun updatePointsChart(pointsNode: PointsNodeView) {
            val chartState: PointChartLoadState
            val nodeData = pointsNode.nodeData
            // Comparing to true sends a null nodeData and unavailable statistics to the NO_DATA
            // fallback at the end.
            if (nodeData?.isStatisticsAvailable == true) {
                val statsKey = nodeData.statsKey
                if (statsKey != null) {
                    val pointsChartView = pointsNode.pointsChart
                    val statistics = nodeData.statistics
                    when {
                        statistics == null -> {
                            // Statistics are fetched lazily; redraw once they arrive
                            pointsNode.onStatisticsLoadRequested(statsKey) {
                                // With the list stored, the next pass takes the empty or filled
                                // branch. Every update that runs while statistics is still null
                                // sends another request.
                                nodeData.statistics = it
                                updatePointsChart(pointsNode)
                            }
                            chartState = PointChartLoadState.LOADING
                        }
                        statistics.isEmpty() -> chartState = PointChartLoadState.NO_DATA
                        else -> {
                            // Each statistic becomes a value-to-count pair, drawn between the
                            // minimum and maximum points.
                            pointsChartView.getPointChart().buildDistribution(
                                statistics.map { it.value to it.count },
                                nodeData.pointsMin, nodeData.pointsMax
                            )
                            chartState = PointChartLoadState.SHOW
                        }
                    }
                    // All three branches reach this line, and the return keeps the fallback below
                    // from overwriting the chosen state.
                    pointsChartView.setState(chartState)
                    return
                }
            }
            // The fallback covers a null nodeData, unavailable statistics and a null statsKey.
            pointsNode.pointsChart.setState(PointChartLoadState.NO_DATA)
        }
    }
}
