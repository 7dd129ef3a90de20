package app.timetable.grid

/**
 * Overlapping elements of a day, started by the first; end grows to the latest end added.
 */
class ElementGroup(first: TimetableElement) {
    val start: Int = first.startDate
    var end: Int = first.endDate
    val elements: MutableList<TimetableElement> = mutableListOf(first)
}
