package app.util2

import java.util.Calendar

/** This text as a Calendar, trying formats in order; null when none fits. */
fun String.parseCalendar(vararg formats: String): Calendar? = DateUtils.parse(this, formats.toList())
