/*
 * Orders TestNode elements by their course edition's courseId, with a missing edition or id
 * sorting first.
 */
package course.tests

import java.util.Comparator

import pl.edu.velvaro.mobilny.entities.crstests.TestNode

class CourseIdComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int = compareValues(
            (a as TestNode).courseEdition?.courseId,
            (b as TestNode).courseEdition?.courseId
        )
    }
