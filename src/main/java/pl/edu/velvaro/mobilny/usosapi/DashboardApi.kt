package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.progs.Programme

/**
 * The signed-in student's grades given in the last days days, newest first, each with its exam
 * report's id and course.
 */
suspend fun getLatestGrade(days: Int = 14): List<Grade> =
    apiGet(
        "services/grades/latest",
        mapOf(
            "days" to days.toString(),
            "fields" to "value_symbol|date_modified|exam_report[id|course[id|name]]"
        )
    )

/**
 * Programmes by id with their faculties (an empty set asks nothing).
 */
suspend fun getProgrammesInfo(programmeIds: Set<String>): Map<String, Programme> =
    if (programmeIds.isEmpty()) emptyMap()
    else apiGet(
        "services/progs/programmes",
        mapOf(
            "programme_ids" to programmeIds.joinToString("|"),
            "fields" to "id|name|faculty[id|name]|all_faculties[id|name]"
        )
    )
