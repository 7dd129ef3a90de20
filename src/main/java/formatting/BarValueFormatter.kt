package formatting

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Labels of the bars of a points chart: how many students have points in the bar's range, as a
 * whole number.
 */
class BarValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = Math.round(value).toString()

    companion object {
        @JvmField
        val DEFAULT = BarValueFormatter()
    }
}
