/*
 * Breaks ties left by the primary comparator by comparing the pl text of each TestNode's own name;
 * nonzero primary results pass through.
 */
package course.tests

import java.util.Comparator

import pl.edu.velvaro.mobilny.entities.crstests.TestNode

class TestNameComparator<T>(val primary: Comparator<T>) : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            var comparison = this.primary.compare(a, b)
            if (comparison == 0) {
                val aName = (a as TestNode).name?.pl
                val bName = (b as TestNode).name?.pl
                // A null name sorts before a present one.
                comparison = compareValues(aName, bName)
            }
            return comparison
        }
    }
