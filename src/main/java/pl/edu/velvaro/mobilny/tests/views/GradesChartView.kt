/*
 * Draws a bar chart of a distribution in which each pair gives a bar label and a bar height. One
 * call to renderDistribution sets up the axes, styling, touch behaviour, data and accessibility
 * text. Bars sit at x = 0, 1, 2 and so on, and both the custom x-axis renderer and the label
 * formatter map those positions back to distribution indexes. The hasMixedProcentages flag picks
 * the same value formatter for the left axis and the bar values, and it adds "%" to the spoken
 * values. An empty distribution still sets up the chart, but the view ends up GONE.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.examreport.CustomXAxisRenderer
import app.util.attributeColor
import app.util2.GradePercentPlotValueFormatter
import app.util2.GradePercentileValueFormatter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import pl.edu.uj.mobilny.R

class GradesChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BarChart(context, attrs, 0) {

    /**
     * @param distribution pairs of bar label and bar value
     * @param hasMixedProcentages selects the percent value formatter and adds "%" to the described values
     */
    fun renderDistribution(
        distribution: List<Pair<String, Int>>,
        hasMixedProcentages: Boolean = false
    ) {
        // Worked out first but applied only at the end, after all setup has run.
        val shouldDraw = distribution.isNotEmpty()

        setDrawBarShadow(false)

        // An empty description text keeps the chart's caption from being drawn.
        setDescription(Description().apply {
            text = ""
        })

        legend.isEnabled = false
        setDrawValueAboveBar(true)

        // Extra padding in the order left, top, right, bottom, giving room above and below the
        // bars for the value labels and axis labels.
        setExtraOffsets(4f, 16f, 0f, 16f)

        // Zoom and scaling are switched off, so the chart stays fixed at its fitted range.
        setPinchZoom(false)
        setScaleEnabled(false)
        setDoubleTapToZoomEnabled(false)

        xAxis.setDrawGridLines(false)
        xAxis.gridColor = context.attributeColor(R.attr.separatorColor)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.isEnabled = true
        xAxis.setDrawAxisLine(false)
        xAxis.textSize = 10f

        // labels are drawn at the index of each bar
        setXAxisRenderer(
            CustomXAxisRenderer(
                viewPortHandler,
                xAxis,
                getTransformer(axisLeft.axisDependency),
                distribution.indices.map { it.toFloat() }.toFloatArray()
            )
        )

        // Turns an x position back into a label by cutting it to an index, e.g. 2.0 gives
        // distribution[2].first. This relies on the renderer asking only for the positions 0 to n
        // - 1 set above.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return distribution[value.toInt()].first
            }
        }
        xAxis.textColor = context.attributeColor(R.attr.textColor)

        axisRight.setDrawAxisLine(true)
        axisRight.setDrawGridLines(false)
        axisRight.isEnabled = false

        setHighlightPerTapEnabled(false)
        setHighlightFullBarEnabled(false)
        setHighlightPerDragEnabled(false)

        // The axis starts at 0 with exactly 6 labels, spaced at least 1 apart.
        axisLeft.setAxisMinimum(0f)
        axisLeft.textSize = 10f
        axisLeft.setGranularity(1f)
        axisLeft.setLabelCount(6, true)
        axisLeft.textColor = context.attributeColor(R.attr.textColor)
        axisLeft.valueFormatter =
            if (hasMixedProcentages) GradePercentPlotValueFormatter else GradePercentileValueFormatter

        // Bar i is placed at x = i with the pair's number as its height, e.g. ("4", 7) at index 2
        // becomes BarEntry(2, 7).
        val entries = distribution.indices.map { index ->
            BarEntry(index.toFloat(), distribution[index].second.toFloat())
        }

        val dataset = BarDataSet(entries, "Grades").also {
            it.setValueFormatter(
                if (hasMixedProcentages) {
                    GradePercentPlotValueFormatter
                } else {
                    GradePercentileValueFormatter
                }
            )
            it.setValueTextColor(context.attributeColor(R.attr.textColor))
            it.setValueTextSize(10f)
            it.setColor(context.attributeColor(R.attr.barChartColor))
        }

        // With bars spaced 1 apart, a width of 0.8 leaves a gap of 0.2 between neighbouring bars.
        val barData = BarData(dataset).also { it.barWidth = 0.8f }

        // Widens the x range by half a bar on each side so that the first and last bars are not
        // clipped.
        setFitBars(true)

        setData(barData)

        invalidate()

        // The spoken summary joins one phrase per bar with ", ". Each phrase holds the label and
        // the value, with "%" added in mixed mode, so ("5", 12) is read with the value "12%".
        distribution.apply {
            setContentDescription(
                context.getString(
                    R.string.accessibility_grades_plot,
                    this.map {
                        context.getString(
                            R.string
                                .accessibility_grades_plot_bar,
                            it.first,
                            it.second.toString() + if (hasMixedProcentages) "%" else ""
                        )
                    }.joinToString(
                        ", "
                    )
                )
            )
        }

        visibility = if (shouldDraw) View.VISIBLE else View.GONE
    }
}
