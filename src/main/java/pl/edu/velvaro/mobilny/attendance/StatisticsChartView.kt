/*
 * A bar chart that starts hidden and is shown only once setData receives a non-empty list of
 * counts. setData configures the styling, axes and interaction, then plots one bar per value at x
 * equal to its index.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.examreport.CustomXAxisRenderer
import app.util.attributeColor
import app.util2.IntegerValueFormatter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import pl.edu.uj.mobilny.R

class StatisticsChartView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : BarChart(context, attrs, 0) {

  init {
    // Stays hidden until data arrives, so an empty chart is never shown.
    visibility = View.GONE
  }

  fun setData(values: List<Int>) {
    setDrawBarShadow(false)

    // An empty description removes the chart's default description text.
    setDescription(Description().apply { text = "" })
    legend.isEnabled = false
    setDrawValueAboveBar(true)

    // Extra padding for the left, top, right and bottom edges.
    setExtraOffsets(4f, 16f, 0f, 16f)

    // Zooming and scaling are turned off so the bars stay fixed.
    setPinchZoom(false)
    setScaleEnabled(false)
    setDoubleTapToZoomEnabled(false)

    xAxis.apply {
      setDrawGridLines(false)
      gridColor = attributeColor(context, R.attr.separatorColor)
      position = XAxis.XAxisPosition.BOTTOM
      isEnabled = true
      setDrawAxisLine(false)
      textSize = 10f
    }

    // The renderer gets the x positions 0 to n-1, for example [0, 1, 2] for three values, which
    // match the BarEntry x values below.
    setXAxisRenderer(CustomXAxisRenderer(
      viewPortHandler,
      xAxis,
      getTransformer(axisLeft.axisDependency),
      values.indices.map { it.toFloat() }.toFloatArray()
    ))
    xAxis.valueFormatter = IntegerValueFormatter
    xAxis.textColor = attributeColor(context, R.attr.textColor)

    axisRight.apply {
      setDrawAxisLine(true)
      setDrawGridLines(false)
      // Only the left axis is drawn.
      isEnabled = false
    }
    setHighlightPerTapEnabled(false)
    setHighlightFullBarEnabled(false)
    setHighlightPerDragEnabled(false)

    axisLeft.apply {
      // Starting at zero with granularity 1 keeps the bars on the baseline and keeps axis labels
      // on whole numbers.
      setAxisMinimum(0f)
      textSize = 10f
      setGranularity(1f)
      setLabelCount(6, false)
      setDrawGridLines(false)
      textColor = attributeColor(context, R.attr.textColor)
      valueFormatter = IntegerValueFormatter
    }

    // Value i becomes BarEntry(i, value), so [3, 5] gives the points (0, 3) and (1, 5).
    val barDataSet = BarDataSet(
      values
        .mapIndexed { i, entry ->
          BarEntry(i.toFloat(), entry.toFloat())
        },
      context.getString(R.string.attendance_summary_stats_title)
    )
      .apply {
        setValueFormatter(IntegerValueFormatter)
        setValueTextColor(attributeColor(context, R.attr.textColor))
        setValueTextSize(10f)
        setColor(attributeColor(context, R.attr.barChartColor))
      }
    val barData = BarData(barDataSet)
      .apply {
        // A width of 0.8 leaves a 0.2 gap between neighbouring bars. setFitBars pads the x range
        // so the edge bars are not cut off.
        barWidth = 0.8f
      }
    setFitBars(true)
    // This calls BarChart's setData(BarData) overload, not this method, because the parameter type
    // differs.
    setData(barData)

    invalidate()
    contentDescription =
      context.getString(R.string.accessibility_attendance_plot)
    // An empty list keeps the chart hidden.
    visibility = if (values.isEmpty()) View.GONE else View.VISIBLE
  }
}
