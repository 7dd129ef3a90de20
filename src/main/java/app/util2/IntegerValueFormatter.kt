package app.util2

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Chart labels for counts: the value rounded to a whole number, e.g. 3.0 gives "3".
 */
object IntegerValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = Math.round(value).toString()
}
