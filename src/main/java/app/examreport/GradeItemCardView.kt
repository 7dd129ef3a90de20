/*
 * Shows one exam report as a card with a collapsible detail panel. The constructor inflates the
 * layout into this view and looks up its child views; bindReport then fills the header from the
 * report and its matching class group. It orders the report's sessions so the newest grade is
 * shown large and older grades are listed beside it, fills the detail rows, and installs the
 * expand/collapse click handling. Opening the panel calls setStatistics, which may ask the host
 * through onStatisticsLoadRequested for the grade distribution. setStatistics stores the fetched
 * distribution on the report itself and redraws from it, so later expansions reuse it without
 * another request.
 */
package app.examreport

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import pl.edu.velvaro.mobilny.tests.views.GradesChartState
import strings.StringUtils

/**
 * Expandable card showing the latest grade of an exam report,
 * its previous grades and the grade distribution chart.
 */
class GradeItemCardView(context: Context, aSet: AttributeSet?)
    : LinearLayout(context, aSet, 0) {

  // Called to load the grade distribution of a report that has none yet; does nothing by default
  var onStatisticsLoadRequested: (ExamReport, (List<GradeDistribution>) -> Unit) -> Unit = { _, _ -> }

  private val classTypeView: TextView
  private val protocolNameView: TextView
  private val finalGradeView: TextView
  private val previousGradesContainer: LinearLayout

  /**
   * Made visible only when the report has a latest grade with a symbol.
   */
  private val avgGroup: Group
  private val countIntoAverageView: TextView
  private val gradesChartView: AsyncGradesChartView

  private val moreInfoButton: ImageView
  private val gradeContainer: LinearLayout
  private val gradeContentContainer: LinearLayout

  /**
   * Each of these groups pairs a label with its value view, so showing or hiding the group toggles
   * both together.
   */
  private val modifiedGroup: Group
  private val modificationDateView: TextView
  private val acquiredGroup: Group
  private val acquisitionDateView: TextView
  private val graderGroup: Group
  private val graderView: TextView
  private val commentGroup: Group
  private val commentView: TextView

  init {
    // Passing this as the root attaches the inflated children directly to this LinearLayout, so
    // the findViewById calls below only work after this line.
    LayoutInflater.from(context)
        .inflate(R.layout.fragment_grade_item_expandable_card, this)

    // Bind views
    classTypeView = findViewById(R.id.tvClassType)
    finalGradeView = findViewById(R.id.textViewFinalGrade)
    protocolNameView = findViewById(R.id.protocolName)
    countIntoAverageView = findViewById(R.id.tvCountIntoAverage)
    modifiedGroup = findViewById(R.id.modifiedGroup)
    modificationDateView = findViewById(R.id.tvLatestGradeModification)
    acquisitionDateView = findViewById(R.id.tvLatestGradeAcquisition)
    graderGroup = findViewById(R.id.graderGroup)
    graderView = findViewById(R.id.tvLatestGradeGrader)
    commentGroup = findViewById(R.id.commentGroup)
    commentView = findViewById(R.id.tvLatestGradeComment)
    moreInfoButton = findViewById(R.id.btnShowGradeMoreInfo)
    val headerGradeContainer: LinearLayout = findViewById(R.id.headerGradeContainer)
    gradeContentContainer = findViewById(R.id.gradeContentContainer)
    previousGradesContainer = findViewById(R.id.previousGradesContainer)
    gradeContainer = findViewById(R.id.gradeContainer)
    avgGroup = findViewById(R.id.avgGroup)
    gradesChartView = findViewById(R.id.gradesChart)
    acquiredGroup = findViewById(R.id.acquiredGroup)

    // Matches the initial collapsed state; the click handler swaps this text on every toggle.
    moreInfoButton.contentDescription = context.getString(R.string.accessibility_expand)
  }

  /**
   * Styles the grade background drawable based on pass/fail status.
   */
  fun styleGradeBackground(view: View, isPassed: Boolean) {
    // A passed grade gets the circle background; a failed one gets the fail rectangle.
    val drawableRes = when (isPassed) {
      true -> R.drawable.fragment_grades_grade_circle
      else -> R.drawable.fragment_grades_grade_rectangle_fail
    }
    view.background = androidx.core.content.ContextCompat.getDrawable(context, drawableRes)
  }

  /**
   * Comparator ordering grade sessions by their session number.
   */
  private class SessionNumberComparator<T> : Comparator<T> {
    /**
     * Each element is cast to Session, so comparing anything else throws ClassCastException;
     * compareValues orders a null number before any non-null one.
     */
    override fun compare(a: T, b: T): Int
        = compareValues((a as Session).number, (b as Session).number)
  }

  /**
   * Populates historical grades (from older sessions) into the previous grades container.
   */
  private fun setPreviousGrades(grades: List<Grade>) {
    // The container is shown only when there is at least one grade, so an empty list leaves its
    // visibility unchanged; each call appends views without removing children already there.
    for (grade in grades) {
      previousGradesContainer.visibility = VISIBLE
      val gradeView = TextView(context)
      // getDimensionPixelSize rounds to whole pixels, while the getDimension(...).toInt() calls
      // below truncate.
      val padding = resources.getDimensionPixelSize(R.dimen.dp6)
      val gradeLayoutParams = LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
      )
      gradeLayoutParams.leftMargin = resources.getDimension(R.dimen.dp8).toInt()

      gradeView.minWidth = resources.getDimension(R.dimen.dp36).toInt()
      gradeView.layoutParams = gradeLayoutParams
      gradeView.setPadding(padding, padding, padding, padding)
      gradeView.setTextColor(Color.WHITE)
      // getDimension already returns pixels, so the size is set in raw pixels to avoid scaling the
      // sp value a second time.
      gradeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp14))
      gradeView.typeface = Typeface.DEFAULT_BOLD
      gradeView.gravity = Gravity.CENTER
      gradeView.text = grade.valueSymbol
      styleGradeBackground(gradeView, grade.isPassed)
      previousGradesContainer.addView(gradeView)
    }
  }

  /**
   * Shows the grade distribution chart, requesting the distribution first when the report has none.
   */
  private fun setStatistics(examReport: ExamReport): Unit =
      when (val distributions = examReport.gradesDistribution) {
        // No distribution yet: the host is asked to fetch it and the chart shows LOADING. When the
        // host calls back, the list is stored on the report and this method runs again, taking the
        // non-null branch.
        null -> {
          onStatisticsLoadRequested(examReport) { fetched ->
            examReport.gradesDistribution = fetched
            this.setStatistics(examReport)
          }
          GradesChartState.LOADING
        }

        else -> {
          when {
            // An empty distribution hides the chart instead of drawing an empty one.
            distributions.isEmpty() -> GradesChartState.HIDDEN

            else -> {
              // A bucket without a grade symbol is drawn with an empty label rather than being
              // dropped.
              gradesChartView.getGradesChart().renderDistribution(
                  distributions.map { entry -> (entry.gradeSymbol ?: "") to entry.percentage },
                  true
              )
              GradesChartState.SHOW
            }
          }
        }
      }.let { gradesChartView.setState(it) }

  /**
   * Binds report data and associated group class details to the UI fields.
   */
  fun bindReport(report: ExamReport, groups: List<pl.edu.velvaro.mobilny.entities.groups.Group>) {
    // Groups are searched only when the report has a course unit id; without one, the class type
    // text keeps whatever it already held.
    val contextGroups = when (report.courseUnit?.id) {
      null -> null
      else -> groups
    }

    // The first group with the same course unit id wins; if none matches, the class type view is
    // left untouched.
    val groupDetails = contextGroups?.firstOrNull { gGroup ->
      gGroup.courseUnitId == report.courseUnit?.id
    }

    groupDetails?.also { group ->
      val formattedClassType = StringUtils.formatText(group.classType)
      classTypeView.text = formattedClassType
    }

    val descriptionFormatted = StringUtils.formatText(report.typeDescription)
    protocolNameView.text = descriptionFormatted

    // These placeholders stay in place when no session has a grade with a symbol.
    finalGradeView.text = "—"
    finalGradeView.contentDescription = context.getString(R.string.fragment_grades_no_grade_access)

    // Sessions are sorted by ascending number, each session's grade is taken, and sessions with no
    // grade or no grade symbol are dropped. For example, sessions 2 with "3.0", 1 with "2.0" and 3
    // with a null symbol become ["2.0", "3.0"].
    val grades = report.sessionsList
        ?.sortedWith(SessionNumberComparator<Session>())
        ?.mapNotNull { entry -> entry.grade }
        ?.filter { gr -> gr.valueSymbol != null }
        ?: emptyList<Grade>()

    // The grade from the highest-numbered session becomes the main grade; in the example that is
    // "3.0", and "2.0" goes to the previous grades.
    val latestGradeOrNull = grades.lastOrNull()
    val historicalGrades = grades.dropLast(1)

    setPreviousGrades(historicalGrades)
    latestGradeOrNull?.also { rating ->
      val symbol = rating.valueSymbol ?: "–"
      finalGradeView.text = symbol
      finalGradeView.contentDescription = context.getString(R.string.fragment_grades_grade_access, symbol)

      avgGroup.visibility = VISIBLE

      // Only the exact value "T" counts as yes; null or any other value shows no.
      val isCounted = when (rating.countsIntoAverage) {
        "T" -> context.getString(R.string.yes)
        else -> context.getString(R.string.no)
      }
      countIntoAverageView.text = isCounted

      styleGradeBackground(finalGradeView, rating.isPassed)

      val modDate = rating.dateModified ?: ""
      // Shows only the first 16 characters; like the acquisition date below, it needs at least 16.
      if (modDate.length >= 16) {
        modifiedGroup.visibility = VISIBLE
        modificationDateView.text = modDate.substring(0, 16)
      }

      val acqDate = rating.dateAcquisition ?: ""
      if (acqDate.length >= 16) {
        acquiredGroup.visibility = VISIBLE
        acquisitionDateView.text = acqDate.substring(0, 16)
      }

      if (rating.modificationAuthor != null) {
        graderGroup.visibility = VISIBLE
        val authorPerson = rating.modificationAuthor
        // Null name parts are skipped, so a grader with only a last name shows just that; if both
        // parts are null, the group is shown with empty text.
        graderView.text = TextUtils.join(
            " ",
            listOfNotNull(authorPerson?.firstName, authorPerson?.lastName)
        )
      } else {
        graderGroup.visibility = GONE
      }

      if (rating.comment != null) {
        commentGroup.visibility = VISIBLE
        commentView.text = rating.comment
      } else {
        commentGroup.visibility = GONE
      }
    }

    // Attach interaction listeners to expand/collapse panel
    listOf(gradeContainer, gradeContentContainer).forEach { target ->
      target.setOnClickListener {
        when {
          // The panel's GONE visibility is the only signal that the card is collapsed.
          gradeContentContainer.visibility == GONE -> {
            // Measure the content at the card's width to find its expanded height
            gradeContentContainer.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED
            )
            val targetHeight = gradeContentContainer.measuredHeight
            // The height starts at 1 pixel, the same value passed to the animation as its fourth
            // argument, with targetHeight from the measurement above as the fifth.
            gradeContentContainer.layoutParams.height = 1
            ExpandAnimation.create(
                gradeContentContainer,
                0,
                gradeContentContainer,
                1,
                targetHeight
            ).apply {
              duration = 300
              setAnimationListener(null)
            }.also { anim ->
              gradeContentContainer.startAnimation(anim)
            }
            moreInfoButton.contentDescription = context.getString(R.string.accessibility_hide)
            // Runs on every expansion; once a distribution is stored on the report, this redraws
            // the chart without asking the host again.
            this.setStatistics(report)
          }

          else -> {
            // The collapse starts from the panel's last measured height and goes to 0.
            CollapseAnimation.create(
                gradeContentContainer,
                gradeContentContainer.measuredHeight,
                0,
                null
            ).apply {
              duration = 300
            }.also { anim ->
              gradeContentContainer.startAnimation(anim)
            }
            moreInfoButton.contentDescription = context.getString(R.string.accessibility_expand)
          }
        }

        // The same 180-degree turn about the icon's centre runs on both expand and collapse.
        RotateAnimation(
            0.0f,
            180.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
          RotateAnimations.attachListener(this, null, moreInfoButton)
          duration = 300
        }.also { anim ->
          moreInfoButton.startAnimation(anim)
        }
      }
    }
  }
}
