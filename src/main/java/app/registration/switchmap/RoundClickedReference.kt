/*
 * Handles a tap on a registration round shown by RegistrationsFragment; rounds whose status is not
 * ACTIVE skip both branches and nothing happens.
 */
package app.registration.switchmap

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment
import pl.edu.velvaro.mobilny.registrations.courses.RegistrationsFragment
import app.util2.FragmentNavigator
import androidx.core.os.bundleOf

/**
 * Opens the course list of an active per-course round, otherwise tells the user
 * that the round can only be used on the web.
 */
class RoundClickedReference(private val receiver: RegistrationsFragment) : (RegistrationRound) -> Unit
{
    // requireContext and parentFragmentManager both need the receiver to be attached; a detached
    // fragment makes them throw IllegalStateException.
    override fun invoke(round: RegistrationRound) {
        if (round.status == RegistrationRoundStatus.ACTIVE) {
            if (round.registrationMode === RegistrationMode.COURSES) {
                // Pushes a CoursesFragment onto the receiver's parent fragment manager. Its
                // arguments carry the round id and the selection limit under these two keys, which
                // the reading side must use exactly.
                FragmentNavigator.addFragment(CoursesFragment().apply {
                    arguments = bundleOf(
                        "COURSES_FRAGMENT_REGISTRATION_ROUND_ID" to round.id,
                        "COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT" to round.selectionLimit
                    )
                }, receiver.parentFragmentManager)

            } else {
                FragmentNavigator.showToast(
                    receiver.requireContext(),
                    receiver.requireContext().getString(R.string.register_for_courses_round_only_in_usosweb)
                )
            }
        }
    }

}
