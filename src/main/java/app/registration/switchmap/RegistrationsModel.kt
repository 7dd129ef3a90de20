/*
 * A serializable snapshot of the registrations screen state, including faculties and rounds by
 * key. Its defaults give an empty model with closed rounds hidden and a timestamp taken when the
 * instance is made.
 */
package app.registration.switchmap

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import time.Clock
import java.io.Serializable

data class RegistrationsModel(
        val hideClosedRounds: Boolean = true,
        val currentFacultyId: Int = 0,
        val faculties: List<Unit> = listOf(),
        val registrations: Map<Unit, List<RegistrationForCourses>> = mapOf(),
        val rounds: Map<String, RoundsModel> = mapOf(),
        override var lastUpdateTimestampMs: Long = Clock.now()
) : Serializable,
        TimestampedModel
