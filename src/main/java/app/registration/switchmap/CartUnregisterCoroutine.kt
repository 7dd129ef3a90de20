/*
 * Unregisters the cart course stored in the bundle through the registration API, reports the
 * outcome in a snackbar on the fragment, and then reloads the fragment's data whatever the
 * outcome.
 */
package app.registration.switchmap

import android.os.Bundle
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.courses.CartFragment
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesUnregister
import app.util2.FragmentNavigator
import com.google.android.material.snackbar.Snackbar

class CartUnregisterCoroutine(private val fragment: CartFragment, private val bundle: Bundle)
{
    suspend fun unregister()
    {
        // A missing or null entry returns before the try block, so no request, snackbar or refresh
        // happens.
        val cartItemCourseRegistration: CourseRegistrationDetails = bundle["CART_ITEM_COURSE_REGISTRATION"]
                                                                            as CourseRegistrationDetails?
                                                                    ?: return
        try
        {
            // A null round, course or term id throws here inside the try, so it ends in the
            // unsuccessful snackbar just as an API error would.
            registrationCoursesUnregister(
                    cartItemCourseRegistration.activeRoundId!!,
                    cartItemCourseRegistration.course?.id!!,
                    cartItemCourseRegistration.term?.id!!
            )

            FragmentNavigator.showSnackbar(fragment.binding.root, fragment.getString(R.string.register_for_courses_unregister_successful), Snackbar.LENGTH_LONG)
        }
        catch (e: Exception)
        {
            FragmentNavigator.showSnackbar(fragment.binding.root, fragment.getString(R.string.register_for_courses_unregister_unsuccessful), Snackbar.LENGTH_LONG)
        }
        finally
        {
            fragment.refreshData()
        }
    }

}
