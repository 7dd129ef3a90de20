package app.util2

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Chart labels for percentages of grades: the value rounded to a whole number with "%", e.g. 40.0
 * gives "40%".
 */
object GradePercentPlotValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = Math.round(value).toString() + "%"
}
