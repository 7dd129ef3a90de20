/*
 * Turns (numeric string key, count) pairs into a histogram of roughly eight equal-width buckets
 * between a minimum and maximum, and draws it as a bar chart. buildDistribution computes the
 * labelled bucket counts and passes them to setChart. setChart plots one bar per bucket at x = 0,
 * 1, 2, ... and maps each position back to its label through BucketLabelFormatter.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import formatting.BarValueFormatter
import java.math.BigDecimal
import pl.edu.uj.mobilny.R
import app.examreport.CustomXAxisRenderer
import app.util.attributeColor
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

class PointChartView : BarChart {

  constructor(
    context: Context,
    attrs: AttributeSet?
  ) : super(context, attrs, 0)

  /**
   * Keys must arrive in ascending order: buckets only move forward, so a smaller key that follows
   * a larger one is counted in the current bucket. Unparseable keys and keys outside [minPoints,
   * maxPoints] are dropped.
   */
  fun buildDistribution(items: List<Pair<String, Int>>, minPoints: BigDecimal, maxPoints: BigDecimal) {
    val minPointsFloat = minPoints.toFloat()
    val maxPointsFloat = maxPoints.toFloat()
    val numberOfBuckets = 8

    // Rounds x to the decimal precision given by sign (10 -> one decimal place, 100 -> two, ...)
    fun roundTo(x: Float, sign: Int): Float {
      return Math.rint((x * sign).toDouble()).toFloat() / sign
    }

    val bucketWidth = (maxPointsFloat - minPointsFloat) / numberOfBuckets
    // Picks the decimal scale used for rounding the bucket bounds (at most 1000)
    var sign = 1
    var exponent = 3
    // Widths of 0.1 or more use one decimal place. For a width of 0.05, 1*0.05 < 1 gives sign 10,
    // then 10*0.05 < 1 gives sign 100, and 100*0.05 = 5 stops the loop; exponent caps the scale at
    // 1000.
    if (bucketWidth >= 0.1f) {
      sign = 10
    } else {
      var base = sign
      while (exponent > 0 && base * bucketWidth < 1.0f) {
        sign = base * 10
        exponent--
        base = sign
      }
    }

    fun roundNicely(key: Float): Float {
      val extra = roundTo(key, sign)
      // Floors the width at one unit of the chosen precision, so a width that rounds to zero
      // cannot stall the bucket loops.
      val attachRoundingDigits = Math.max(extra, 1.0f / sign)
      return attachRoundingDigits
    }

    val roundedBucketWidth = roundNicely(bucketWidth)


    val points = arrayListOf<Pair<String, Int>>()
    var bucketMin: Float = minPointsFloat
    var bucketMax: Float = roundTo(bucketMin + roundedBucketWidth, sign)
    var bucketCount = 0

    fun addAndGoToNextBucket() {
      points.add("[$bucketMin; $bucketMax)" to bucketCount)
      bucketMin = bucketMax
      bucketMax = roundTo(bucketMax + roundedBucketWidth, sign)
      bucketCount = 0
    }

    fun addLastBucket() {
      points.add("[$bucketMin; $maxPointsFloat]" to bucketCount)
      bucketCount = 0
    }

    for (pair in items) {
      val key = pair.first.toFloatOrNull() ?: continue
      if (key < minPointsFloat) {
        // point outside of the distribution range; skip it
        continue
      }
      if (key > maxPointsFloat) {
        // point outside of the distribution range; skip it
        continue
      }
      // A key equal to maxPoints never moves past the last bucket, so it lands in the closed final
      // one. With 0..20 (width 2.5), a key of 6 closes [0.0; 2.5) and [2.5; 5.0) and is then
      // counted in [5.0; 7.5).
      while (key >= bucketMax && bucketMax < maxPointsFloat) {
        addAndGoToNextBucket()
      }
      // add to current bucket
      bucketCount += pair.second
    }

    // Fills empty buckets up to the maximum so the axis covers the whole range; for 0..20 this
    // gives seven half-open buckets and then the closed [17.5; 20.0].
    while (bucketMax < maxPointsFloat) {
      addAndGoToNextBucket()
    }

    addLastBucket()

    setChart(points)
  }

  fun setChart(distribution: List<Pair<String, Int>>) {
    setDrawBarShadow(false)
    description = Description().apply {
      text = ""
    }
    legend.isEnabled = false

    setDrawValueAboveBar(true)
    setExtraOffsets(4.0f, 16.0f, 0.0f, 16.0f)
    setPinchZoom(false)
    setScaleEnabled(false)
    setDoubleTapToZoomEnabled(false)

    xAxis.setDrawGridLines(false)
    xAxis.gridColor = context.attributeColor(R.attr.separatorColor)
    xAxis.position = XAxis.XAxisPosition.BOTTOM
    xAxis.isEnabled = true
    xAxis.setDrawAxisLine(false)
    xAxis.labelRotationAngle = 45.0f
    xAxis.textColor = context.attributeColor(R.attr.textColor)
    xAxis.textSize = 10.0f
    setXAxisRenderer(
      CustomXAxisRenderer(
        viewPortHandler,
        xAxis,
        getTransformer(axisLeft.axisDependency),
        distribution
          .indices
          .map { i -> i.toFloat() }
          .toFloatArray()
      )
    )
    // Labels are looked up by bar index, which matches the x positions used for the entries below.
    xAxis.valueFormatter = BucketLabelFormatter(distribution)

    axisRight.setDrawAxisLine(true)
    axisRight.setDrawGridLines(false)
    axisRight.isEnabled = false

    setHighlightPerTapEnabled(false)
    setHighlightFullBarEnabled(false)
    setHighlightPerDragEnabled(false)

    axisLeft.setAxisMinimum(0F)
    axisLeft.E = true
    axisLeft.textColor = context.attributeColor(R.attr.textColor)
    axisLeft.textSize = 10.0f
    axisLeft.setGranularity(1.0f)
    axisLeft.setLabelCount(6, true)

    val entries = distribution
      .indices
      .map { i -> BarEntry(i.toFloat(), distribution[i].second.toFloat()) }

    val dataSet = BarDataSet(entries, "Grades").apply {
      setValueFormatter(BarValueFormatter.DEFAULT)
      setValueTextColor(context.attributeColor(R.attr.textColor))
      setValueTextSize(10F)
      setColor(context.attributeColor(R.attr.barChartColor))
    }

    val data = BarData(dataSet).apply {
      barWidth = 0.8f
    }

    setFitBars(true)
    setData(data)
    invalidate()

    val pointsStrings = distribution
      .map {
        context.getString(R.string.accessibility_points_plot_bar, it.first, it.second.toString())
      }

    val pointsAsHumanString = TextUtils.join(", ", pointsStrings)

    contentDescription = context.getString(R.string.accessibility_points_plot, pointsAsHumanString)

    // A distribution with no buckets hides the view instead of drawing an empty chart.
    visibility = if (distribution.isEmpty()) View.GONE else View.VISIBLE
  }

  class BucketLabelFormatter(buckets: List<Pair<String, Int>>) : ValueFormatter() {
    val buckets = buckets

    override fun getFormattedValue(value: Float): String {
      // Truncates the axis value to an index; a value outside 0 until buckets.size makes the list
      // lookup throw.
      return buckets[value.toInt()].first
    }
  }
}
