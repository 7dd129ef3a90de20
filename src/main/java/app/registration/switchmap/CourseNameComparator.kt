package app.registration.switchmap

import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import localization.localized

class CourseNameComparator<T> : Comparator<T>
{
    /**
     * Both items are cast to CourseRegistrationDetails, so any other T throws ClassCastException.
     * A missing course or name goes through localized() first.
     */
    override fun compare(o1: T, o2: T): Int
    {
        return compareValues(
                (o1 as CourseRegistrationDetails).course?.name.localized(),
                (o2 as CourseRegistrationDetails).course?.name.localized()
        )
    }

}
