/*
 * Orders CourseTest items by their course id, with a missing id sorting first under compareValues.
 */
package app.garlezo

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseIdComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
            (a as CourseTest).courseEdition?.course?.id,
            (b as CourseTest).courseEdition?.course?.id
    )
}
