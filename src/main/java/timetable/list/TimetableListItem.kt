package timetable.list

/**
 * A row of a timetable list; order says where a row of its kind goes among rows of one time.
 */
abstract class TimetableListItem(@JvmField val order: OrderComparator)

/** Separators before activities. */
enum class OrderComparator {
    SEPARATOR,
    ACTIVITY
}
