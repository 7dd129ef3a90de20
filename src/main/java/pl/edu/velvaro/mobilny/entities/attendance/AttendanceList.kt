/*
 * An attendance list with a required id, date and mode, plus an optional owner.
 */
package pl.edu.velvaro.mobilny.entities.attendance

import models.TimestampedModel

import pl.edu.velvaro.mobilny.entities.users.User

import time.Clock

data class AttendanceList(
        val id: String,
        val date: String,
        val mode: AttendanceListMode,
        val owner: User? = null,
        override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel
