package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import pl.edu.uj.mobilny.R

class AsyncGradesChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {
    /**
     * The layout must be inflated before the property initializers below run, since they look up
     * its children. Moving those fields above this block would make findViewById run on an empty
     * frame.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_async_grades_chart, this)
    }

    private val chart: GradesChartView = findViewById(R.id.chart)
    private val noStatsView: TextView = findViewById(R.id.no_stats)
    private val loadingView: ProgressBar = findViewById(R.id.loading)

    /**
     * Shows at most one of the chart, the no-data text and the spinner, matching the state. HIDDEN
     * hides the whole frame, and every other state makes it visible. Returns this so that calls
     * can be chained.
     */
    fun setState(state: GradesChartState): AsyncGradesChartView {
        chart.visibility = if (state == GradesChartState.SHOW) View.VISIBLE else View.GONE
        noStatsView.visibility = if (state == GradesChartState.NO_DATA) View.VISIBLE else View.GONE
        loadingView.visibility = if (state == GradesChartState.LOADING) View.VISIBLE else View.GONE
        visibility = if (state == GradesChartState.HIDDEN) View.GONE else View.VISIBLE
        return this
    }

    fun getGradesChart(): GradesChartView {
        return chart
    }
}
