/*
 * Compares CourseTest items with the given comparator first, and uses the course name's pl value
 * only when that comparator reports a tie.
 */
package app.garlezo

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseNameComparator<T : Any>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        var result = thenBy.compare(a, b)
        // A missing name sorts before a present one under compareValues.
        if (result == 0) {
            result = compareValues(
                    (a as CourseTest).courseEdition?.course?.name?.pl,
                    (b as CourseTest).courseEdition?.course?.name?.pl
            )
        }
        return result
    }
}
