package app.util2

/**
 * Chart labels for counts: the value rounded to a whole number, e.g. 3.0 gives "3".
 */
object IntegerValueFormatter : y2.c_2() {
    override fun b(value: Float): String = Math.round(value).toString()
}
