package app.registration.switchmap

import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import localization.localized as orDefault

class CourseNameComparator<T> : Comparator<T>
{
    /**
     * Both items are cast to CourseRegistrationDetails, so any other T throws ClassCastException.
     * A missing course or name goes through orDefault() first.
     */
    override fun compare(o1: T, o2: T): Int
    {
        return compareValues(
                (o1 as CourseRegistrationDetails).course?.name.orDefault(),
                (o2 as CourseRegistrationDetails).course?.name.orDefault()
        )
    }

}
