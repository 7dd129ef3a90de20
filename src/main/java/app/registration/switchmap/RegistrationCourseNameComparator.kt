/*
 * Orders course registrations by course name, with missing courses or names passed through
 * StringUtils.orDefaultText first.
 */
package app.registration.switchmap

import kotlin.comparisons.compareValues
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import strings.StringUtils

internal class RegistrationCourseNameComparator<T> : Comparator<T> {
    override fun compare(e1: T, e2: T): Int {
        // Each element is cast to CourseRegistrationDetails, so any other element type throws
        // ClassCastException.
        return compareValues(StringUtils.orDefaultText((e1 as CourseRegistrationDetails).course?.name),
                StringUtils.orDefaultText((e2 as CourseRegistrationDetails).course?.name))
    }
}
