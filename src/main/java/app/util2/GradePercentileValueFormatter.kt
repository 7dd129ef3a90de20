package app.util2

/**
 * Chart labels for numbers of grades: the value rounded to a whole number, e.g. 7.0 gives "7".
 */
object GradePercentileValueFormatter : y2.c_2() {
    override fun b(value: Float): String = Math.round(value).toString()
}
