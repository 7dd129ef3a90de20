package app.util2

/**
 * Chart labels for percentages of grades: the value rounded to a whole number with "%", e.g. 40.0
 * gives "40%".
 */
object GradePercentPlotValueFormatter : y2.c_2() {
    override fun b(value: Float): String = Math.round(value).toString() + "%"
}
