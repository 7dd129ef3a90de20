/*
 * Holds the cart's terms, courses and programmes, each nullable and defaulting to null. It is
 * Serializable so it can be stored.
 */
package app.registration.switchmap

import models.TimestampedModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import time.Clock

data class CartModel(
    val terms: List<Term>? = null,
    val cartCourses: List<CourseRegistrationDetails>? = null,
    val userProgrammes: List<StudentProgramme>? = null,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : Serializable, TimestampedModel
