/*
 * One student's attendance entry, with the mode read from attendance_mode; every field is nullable
 * and defaults to null.
 */
package pl.edu.velvaro.mobilny.entities.attendance

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.users.User

data class Attendance(
        val student: User? = null,
        @JsonProperty("attendance_mode")
        val attendanceMode: AttendanceMode? = null,
        val comment: String? = null
) : Serializable
