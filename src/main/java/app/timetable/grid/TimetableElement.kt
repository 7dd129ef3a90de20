package app.timetable.grid

import android.view.View

/**
 * A block of a day's timetable grid, from startDate to endDate (minutes of the day); ordered by
 * start, then end.
 */
interface TimetableElement : Comparable<TimetableElement> {
    val startDate: Int
    val endDate: Int
    val view: View

    fun isWithin(lowerBound: Int, upperBound: Int): Boolean = startDate >= lowerBound && endDate <= upperBound

    override fun compareTo(other: TimetableElement): Int =
        compareValuesBy(this, other, TimetableElement::startDate, TimetableElement::endDate)
}
