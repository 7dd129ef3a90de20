/*
 * Wraps a PointChartView with a no-data label and a loading spinner inflated from one layout.
 * setState lets only the child that matches the load state show. getPointChart exposes the chart
 * so callers can fill it with data.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import pl.edu.uj.mobilny.R

class AsyncPointChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {
    init {
        // Inflation has to come before the findViewById fields below, because property
        // initializers run in declaration order after this block.
        LayoutInflater.from(context).inflate(R.layout.view_async_point_chart, this)
    }

    private val chart: PointChartView = findViewById(R.id.chart)
    private val noStatsView: TextView = findViewById(R.id.no_stats)
    private val loadingView: ProgressBar = findViewById(R.id.loading)

    /**
     * Unlike the grades wrapper, this never changes the frame's own visibility, so no state hides
     * the whole view.
     */
    fun setState(state: PointChartLoadState): AsyncPointChartView {
        chart.visibility = if (state == PointChartLoadState.SHOW) View.VISIBLE else View.GONE
        noStatsView.visibility = if (state == PointChartLoadState.NO_DATA) View.VISIBLE else View.GONE
        loadingView.visibility = if (state == PointChartLoadState.LOADING) View.VISIBLE else View.GONE
        return this
    }

    fun getPointChart(): PointChartView {
        return chart
    }
}
