package app.time

import app.util2.DateUtils
import java.util.Calendar

/** This minute of the day moved by hours hours (may leave 0..24h). */
fun Int.plusHours(hours: Int): Int = this + hours * 60

/** The minute of the day of a time "yyyy-MM-dd HH:mm:ss" (0 when unparsable). */
fun String.toMinutes(): Int =
    DateUtils.parse(this)?.let { it[Calendar.HOUR_OF_DAY] * 60 + it[Calendar.MINUTE] } ?: 0
