/*
 * A Serializable, nullable list of rounds, stamped with Clock.now() at construction unless a
 * timestamp is given.
 */
package app.registration.switchmap

import models.TimestampedModel
import time.Clock
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound

data class RoundsModel(val rounds: List<RegistrationRound>?,
					   override var lastUpdateTimestampMs: Long = Clock.now()): Serializable,
	TimestampedModel
