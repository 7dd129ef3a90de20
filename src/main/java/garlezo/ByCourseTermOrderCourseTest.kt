/*
 * Orders CourseTests by term orderKey, descending because the arguments are swapped, so a null key
 * sorts last.
 */
package garlezo

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class ByCourseTermOrderCourseTest<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues(
            (second as CourseTest).courseEdition?.term?.orderKey,
            (first as CourseTest).courseEdition?.term?.orderKey
        )
    }
}
