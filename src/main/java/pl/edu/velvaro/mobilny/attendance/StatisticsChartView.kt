package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.examreport.CustomXAxisRenderer
import app.util.attributeColor
import app.util2.IntegerValueFormatter
import pl.edu.uj.mobilny.R

class StatisticsChartView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : v2.a_2(context, attrs, 0) {

  // Stays hidden until setData receives a non-empty list.
  init {
    visibility = View.GONE
  }

  fun setData(values: List<Int>) {
    setDrawBarShadow(false)

    setDescription(w2.c_2().apply { f = "" })
    legend.a = false
    setDrawValueAboveBar(true)

    l(4f, 16f, 0f, 16f)

    setPinchZoom(false)
    setScaleEnabled(false)
    setDoubleTapToZoomEnabled(false)

    xAxis.apply {
      r = false
      g = attributeColor(context, R.attr.separatorColor)
      E = 2
      a = true
      s = false
      a(10f)
    }

    // One x position per value. Three values give positions 0, 1 and 2, matching the bar indices
    // built below.
    setXAxisRenderer(CustomXAxisRenderer(
      viewPortHandler,
      xAxis,
      d(axisLeft.K),
      values.indices.map { it.toFloat() }.toFloatArray()
    ))
    xAxis.f = IntegerValueFormatter
    xAxis.e = attributeColor(context, R.attr.textColor)

    axisRight.apply {
      s = true
      r = false
      a = false
    }
    setHighlightPerTapEnabled(false)
    setHighlightFullBarEnabled(false)
    setHighlightPerDragEnabled(false)

    axisLeft.apply {
      f(0f)
      a(10f)
      g(1f)
      n = 6
      q = false
      r = false
      e = attributeColor(context, R.attr.textColor)
      f = IntegerValueFormatter
    }

    // Each value becomes one bar at x equal to its index in the list.
    val barDataSet = x2.b_2(
      values
        .mapIndexed { i, entry ->
          x2.c_2(i.toFloat(), entry.toFloat())
        },
      context.getString(R.string.attendance_summary_stats_title)
    )
      .apply {
        v(IntegerValueFormatter)
        S(attributeColor(context, R.attr.textColor))
        T(10f)
        R(attributeColor(context, R.attr.barChartColor))
      }
    val barData = x2.a_2(barDataSet)
      .apply {
        j = 0.8f
      }
    setFitBars(true)
    setData(barData)

    // Forces a redraw with the new data.
    invalidate()
    contentDescription =
      context.getString(R.string.accessibility_attendance_plot)
    // An empty list keeps the chart hidden rather than drawing bare axes.
    visibility = if (values.isEmpty()) View.GONE else View.VISIBLE
  }
}
