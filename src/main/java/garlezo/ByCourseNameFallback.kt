/*
 * Keeps the delegate's ordering and breaks its ties by the ascending pl value of the course name
 * in each CourseTest's edition.
 */
package garlezo

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

/**
 * requires the objects to be CourseTest
 */
class ByCourseNameFallback<T>(private val delegate: Comparator<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val delegateCompare = delegate.compare(first, second)
        return if (delegateCompare != 0) {
            delegateCompare
        } else {
            // The casts run only on ties; a null value sorts before any name.
            compareValues(
                (first as CourseTest).courseEdition?.course?.name?.pl,
                (second as CourseTest).courseEdition?.course?.name?.pl
            )
        }
    }
}
