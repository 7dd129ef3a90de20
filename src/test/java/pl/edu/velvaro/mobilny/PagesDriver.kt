package pl.edu.velvaro.mobilny

import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate
import standin.StandInRule

/**
 * For the course, unit, building, map, search and profile tests: signs the student in and puts
 * classes on today into the stand-in's timetables.
 */
object PagesDriver {
    fun signInStudent(standIn: StandInRule) {
        AppRobot.reset()
        standIn.signIn("100001")
        AppRobot.rememberUser()
    }

    /** A class of MAT-101's lecture on today's weekday in room R101, taught by 200001. */
    fun classToday(standIn: StandInRule) {
        val record = (standIn.data.path("timetable").path("200001").get(0) as ObjectNode).deepCopy()
        record.put("weekday", LocalDate.now().dayOfWeek.value).put("start", "18:00").put("end", "19:30")
        standIn.data.withObjectProperty("timetable").withArrayProperty("200001").add(record)
    }

    /** Makes the term 2024Z the current one. */
    fun currentTerm(standIn: StandInRule) {
        standIn.data.withObjectProperty("terms").withObjectProperty("2024Z")
            .put("start_date", LocalDate.now().minusDays(30).toString()).put("end_date", LocalDate.now().plusDays(30).toString())
    }
}
