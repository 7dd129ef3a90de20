/*
 * Unregisters one course from the current registration round through the API, then refreshes the
 * cart and reports the outcome in a snackbar. The fragment's data is reloaded afterwards whatever
 * happens.
 */
package app.registration.switchmap

import app.util2.FragmentNavigator
import com.google.android.material.snackbar.Snackbar
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.courses.CartViewModel
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesUnregister
import viewmodel.ViewModelResolver

class UnregisterCourseLambda(private val coursesFragment: CoursesFragment, private val details: CourseRegistrationDetails) {
    suspend operator fun invoke() {
        try {
            try {
                // A missing or non-String round id argument throws here and ends in the failure
                // snackbar.
                val registrationRoundId = coursesFragment.arguments?.get("COURSES_FRAGMENT_REGISTRATION_ROUND_ID") as String
                // A null course id or term id also throws before the request is sent.
                registrationCoursesUnregister(
                        registrationRoundId = registrationRoundId,
                        courseId = details.course?.id!!,
                        termId = details.termId!!
                )
                // The cart is refreshed only after the unregister call returns without throwing.
                ViewModelResolver.getViewModel(coursesFragment, CartViewModel::class).refreshCart()

                FragmentNavigator.showMessage(
                        coursesFragment.coursesBinding.root,
                        coursesFragment.getString(R.string.register_for_courses_unregister_successful),
                        Snackbar.LENGTH_LONG
                )
            } catch (e: Exception) {
                FragmentNavigator.showMessage(
                        coursesFragment.coursesBinding.root,
                        coursesFragment.getString(R.string.register_for_courses_unregister_unsuccessful),

                        Snackbar.LENGTH_LONG
                )
            }
        } finally {
            // Runs after success or failure, so the course list is reloaded either way.
            coursesFragment.refreshData()
        }
    }
}
