/*
 * Breaks ties left by the primary comparator using the pl text of each node's course name; a
 * nonzero primary result is returned unchanged.
 */
package course.tests

import java.util.Comparator

import pl.edu.velvaro.mobilny.entities.crstests.TestNode

class CourseNameComparator<T>(val primary: Comparator<T>) : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            var comparison = this.primary.compare(a, b)
            if (comparison == 0) {
                val aName = (a as TestNode).courseEdition?.courseName?.pl
                val bName = (b as TestNode).courseEdition?.courseName?.pl
                // A null name sorts before any present one.
                comparison = compareValues(aName, bName)
            }
            return comparison
        }
    }
