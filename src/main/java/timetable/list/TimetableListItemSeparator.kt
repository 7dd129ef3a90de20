/*
 * A titled separator row, sorted with the separator comparator.
 */
package timetable.list

data class TimetableListItemSeparator(
    @JvmField val title: String,
) : TimetableListItem(OrderComparator.SEPARATOR)
