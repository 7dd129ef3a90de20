/*
 * Keeps the delegate's ordering and breaks its ties by the ascending pl value of the root node
 * name in each CourseTest.
 */
package garlezo

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

/**
 * requires the objects to be CourseTest
 */
class ByRootNodeNameFallback<T>(private val delegate: Comparator<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val delegateCompare = delegate.compare(first, second)
        return if (delegateCompare != 0) {
            delegateCompare
        } else {
            // The casts run only on ties; a missing root or name sorts first.
            compareValues(
                (first as CourseTest).root?.name?.pl,
                (second as CourseTest).root?.name?.pl
            )
        }
    }
}
