/*
 * Downloads the user's course registrations and their faculties, refreshing both, and shapes them
 * into the RegistrationsModel that the fragment binds. Only ACTIVE registrations are listed,
 * grouped under their faculty Unit and sorted by code. Rounds are indexed by registration code for
 * every registration. It also picks the faculty shown first, and closed rounds start hidden.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationStatus
import pl.edu.velvaro.mobilny.usosapi.getUserCoursesRegistrations
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties
import app.registration.switchmap.RegistrationsModel
import app.registration.switchmap.RoundsModel

class RegistrationsViewModel(arguments: Bundle) :
    UsosViewModel<RegistrationsModel>(arguments) {
    override suspend fun downloadModel(): RegistrationsModel {
        val registrations = getUserCoursesRegistrations(refresh = true)

        // Requests only faculties that some registration refers to, each id once.
        val faculties = getUserFaculties(
            refresh = true,
            ids = registrations.mapNotNull { it.faculty?.id }.distinct()
        )

        val facultiesMap: Map<String?, Unit> = faculties.associateBy { it.id }

        // Registrations without a faculty land in a group with a null key.
        val rawRegistrations = registrations
            .filter { it.status == RegistrationStatus.ACTIVE }
            .groupBy { it.faculty?.id }
            .mapValues { registrationsForSpecificFaculty ->
                registrationsForSpecificFaculty.value.sortedBy { it.registrationCode }
            }

        // Groups whose key matches no downloaded faculty are dropped, so their registrations never
        // appear in the list.
        val registrationsWithFacultyName = rawRegistrations
            .mapNotNull { entry ->
                facultiesMap[entry.key]
                    ?.let { it to entry.value }
            }.toMap()

        // Built from all registrations, not only ACTIVE ones; if two share a code, toMap keeps the
        // later one.
        val rounds = registrations
            .mapNotNull { registration ->
                registration.registrationCode?.let {
                    it to RoundsModel(registration.rounds)
                }
            }.toMap()

        // First faculty with any active round; falls back to the first faculty
        val currentFacultyIndex = faculties.indexOfFirst { currentFaculty ->
            registrationsWithFacultyName[currentFaculty]?.any { (registrationCode) ->
                rounds[registrationCode]?.rounds?.any { round ->
                    round.status == RegistrationRoundStatus.ACTIVE
                } == true
            } == true
        }

        return RegistrationsModel(
            hideClosedRounds = true,
            currentFacultyId = if (currentFacultyIndex < 0) 0 else currentFacultyIndex,
            faculties = faculties,
            registrations = registrationsWithFacultyName,
            rounds = rounds
        )
    }

    /**
     * Caching is turned off, and both downloads above also pass refresh = true.
     */
    override val isCacheEnabled = false

}
