/*
 * Orders Term elements by ascending orderKey; any other element type fails the cast.
 */
package course.tests

import java.util.Comparator

import pl.edu.velvaro.mobilny.entities.Term

class TermOrderComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int = compareValues(
            (a as Term).orderKey,
            (b as Term).orderKey
        )
    }
