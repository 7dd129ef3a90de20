package app.util2

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Chart labels for numbers of grades: the value rounded to a whole number, e.g. 7.0 gives "7".
 */
object GradePercentileValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = Math.round(value).toString()
}
