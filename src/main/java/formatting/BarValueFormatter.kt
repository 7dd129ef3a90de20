package formatting

/**
 * Labels of the bars of a points chart: how many students have points in the bar's range, as a
 * whole number.
 */
class BarValueFormatter : y2.c_2() {
    override fun b(value: Float): String = Math.round(value).toString()

    companion object {
        @JvmField
        val DEFAULT = BarValueFormatter()
    }
}
