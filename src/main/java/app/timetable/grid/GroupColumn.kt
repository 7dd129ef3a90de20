package app.timetable.grid

/**
 * A group of overlapping elements laid side by side: each element gets the first lane whose last
 * element has ended before it starts; laneCount lanes share the width.
 */
class GroupColumn(group: ElementGroup) {
    val start: Int = group.start
    val end: Int = group.end
    val lanes: List<List<TimetableElement>>

    init {
        val lanes = ArrayList<MutableList<TimetableElement>>()
        for (element in group.elements.sorted()) {
            val lane = lanes.firstOrNull { it.last().endDate <= element.startDate }
            if (lane != null) lane.add(element) else lanes.add(mutableListOf(element))
        }
        this.lanes = lanes
    }

    val laneCount: Int get() = lanes.size
}
