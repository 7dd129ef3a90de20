/*
 * Keeps the delegate's ordering and breaks its ties by ascending course id of each CourseTest's
 * course edition.
 */
package garlezo

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

/**
 * requires the objects to be CourseTest
 */
class ByCourseIdFallback<T>(private val delegate: Comparator<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val delegateCompare = delegate.compare(first, second)
        return if (delegateCompare != 0) {
            delegateCompare
        } else {
            // The casts run only on ties; a null anywhere in the chain sorts first.
            compareValues(
                (first as CourseTest).courseEdition?.course?.id,
                (second as CourseTest).courseEdition?.course?.id
            )
        }
    }
}
