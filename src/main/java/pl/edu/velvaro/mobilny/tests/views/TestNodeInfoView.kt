/*
 * Shows a test node's title, term and course ids, plus an expandable panel with info rows and an
 * asynchronously loaded points chart. The layout is inflated once and its child views are kept in
 * fields. The id setters hide their row on null and return the view for chaining. setInfoLines
 * rebuilds the rows and makes the title row animate the panel open or shut, while updateChart
 * reads nodeStats and either requests statistics, reports no data, or builds and shows the
 * distribution.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.tests.points.TestNodeLoadCallback
import ed.TestNodeDetails
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import app.util2.CollapseAnimation as CollapseAnimator
import app.util2.ExpandAnimation as ExpandAnimator
import app.examreport.RotateAnimations

class TestNodeInfoView : RelativeLayout {
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  var nodeStats: TestNodeDetails? = null
  /**
   * Receives a node id and a callback for the loaded statistics; the default does nothing, so
   * nothing loads until a real loader is assigned.
   */
  var onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit =
    NoOpStatsLoader.NO_OP

  val titleContainer: RelativeLayout
  val extendedContainer: LinearLayout
  val informationContainer: LinearLayout

  val title: TextView
  val termId: TextView
  val courseId: TextView

  val expandButton: ImageView

  val asyncChart: AsyncPointChartView

  init {
    LayoutInflater.from(context).inflate(R.layout.fragment_tests_root_node_info, this)
    titleContainer = findViewById(R.id.titleContainer)
    extendedContainer = findViewById(R.id.extendedContainer)
    informationContainer = extendedContainer.findViewById(R.id.informationContainer)

    title = titleContainer.findViewById(R.id.title)
    termId = titleContainer.findViewById(R.id.termId)
    courseId = titleContainer.findViewById(R.id.courseId)

    expandButton = titleContainer.findViewById(R.id.btnShowMoreInfo)
    asyncChart = extendedContainer.findViewById(R.id.asyncChart)

    expandButton.contentDescription = context.getString(R.string.accessibility_expand)
  }

  fun setCourseId(text: String?) = apply {
    if (text == null) {
      courseId.visibility = View.GONE
    } else {
      courseId.text = text
      courseId.visibility = View.VISIBLE
    }
  }

  fun setTermId(text: String?) = apply {
    if (text == null) {
      termId.visibility = View.GONE
    } else {
      termId.text = text
      termId.visibility = View.VISIBLE
    }
  }

  fun setInfoLines(info: List<Pair<String, String?>>) = apply {
    // Pairs with a null value are dropped, and the old rows are removed first so that repeated
    // calls do not stack rows.
    val lines = info.filter { it.second != null }
    informationContainer.removeAllViews()
    lines.forEach { (desc, info) ->
      val view = InfoLineView(context)
      view.setInfo(desc, info)
      informationContainer.addView(view)
    }

    informationContainer.visibility = if (lines.isEmpty()) View.GONE else View.VISIBLE

    // With no rows there is nothing to reveal, so the button is hidden and the title row gets a
    // listener that does nothing.
    if (lines.isEmpty()) {
      expandButton.visibility = View.GONE
      this.titleContainer.setOnClickListener(NoOpClickListener.NO_OP)
    } else {
      expandButton.visibility = View.VISIBLE
      this.titleContainer.setOnClickListener(object : OnClickListener {
        override fun onClick(v: View?) {
          // The panel's visibility decides the direction: GONE means expand, and anything else
          // collapses from the current measured height to zero.
          if (extendedContainer.visibility == View.GONE) {
            // expand from a height of 1px up to the measured full height
            extendedContainer.measure(
              View.MeasureSpec.makeMeasureSpec(this@TestNodeInfoView.width, View.MeasureSpec.EXACTLY),
              0
            )
            // Measuring at the view's exact width with an unspecified height yields the full
            // height the rows need once shown.
            val targetHeight = extendedContainer.measuredHeight
            val startHeight = 1
            extendedContainer.layoutParams.height = startHeight
            val animation = ExpandAnimator.create(extendedContainer, 0, extendedContainer, startHeight, targetHeight)
            animation.setAnimationListener(null)
            animation.duration = 300
            extendedContainer.startAnimation(animation)
          } else {
            val animation = CollapseAnimator.create(extendedContainer, extendedContainer.measuredHeight, 0, null)
            animation.duration = 300
            extendedContainer.startAnimation(animation)
          }
          // The arrow rotates by 180 degrees on every click in either direction; all three
          // animations last 300 ms.
          val rotation = RotateAnimation(
            0.0f, 180.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
          )
          RotateAnimations.prepare(rotation, null, expandButton)
          rotation.duration = 300
          expandButton.startAnimation(rotation)
        }
      })
    }
  }


  companion object {
    class NoOpClickListener private constructor() : View.OnClickListener {
      override fun onClick(view: View?) {
      }

      companion object {
        val NO_OP = NoOpClickListener()
      }

    }

    class NoOpStatsLoader private constructor() : (String, (List<TestNodeStats>) -> Unit) -> Unit {
      override fun invoke(p1: String, p2: (List<TestNodeStats>) -> Unit) {
      }

      companion object {
        val NO_OP = NoOpStatsLoader()
      }

    }

    fun updateChart(view: TestNodeInfoView) {
      var state = PointChartLoadState.LOADING

      val nodeStats = view.nodeStats
      val nodeId = nodeStats?.id

      // Without details or an id there is nothing to request, so the method returns early with
      // NO_DATA.
      if (nodeStats == null || nodeId == null) {
        view.asyncChart.setState(PointChartLoadState.NO_DATA)
        return
      }
      val chart = view.asyncChart

      when (val stats = nodeStats.stats) {
        null -> {
          // Statistics are not loaded yet, so the node id and a TestNodeLoadCallback built from
          // the view and node go to the loader, and the chart is left in LOADING.
          val callback = TestNodeLoadCallback(view, nodeStats)
          view.onStatisticsLoadRequested(nodeId, callback)
        }

        else -> {
          // An empty list is a finished load with nothing to plot, unlike null, which means the
          // statistics are not loaded yet.
          if (stats.isEmpty()) {
            state = PointChartLoadState.NO_DATA
          } else {
            // Each statistic's value becomes a bucket key and its count the amount added, within
            // the node's point range.
            view
              .asyncChart
              .getPointChart()
              .buildDistribution(
                stats.map { it.value to it.count },
                nodeStats.minPoints,
                nodeStats.maxPoints
              )
            state = PointChartLoadState.SHOW
          }
        }
      }

      chart.setState(state)
    }
  }
}
