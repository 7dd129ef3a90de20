/*
 * Breaks ties left by the given comparator with the pl name of each CourseTest's root. For
 * example, RootNameComparator(CourseNameComparator(CourseIdComparator())) orders by id, then by
 * course name, then by root name.
 */
package app.garlezo

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class RootNameComparator<T : Any>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        var result = thenBy.compare(a, b)
        if (result == 0) {
            result = compareValues(
                    (a as CourseTest).root?.name?.pl,
                    (b as CourseTest).root?.name?.pl
            )
        }
        return result
    }
}
