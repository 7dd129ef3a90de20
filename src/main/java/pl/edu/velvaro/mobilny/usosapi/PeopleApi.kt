package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.entities.users.UsersSearch

/**
 * People by id with fields (an empty list asks nothing); those the server doesn't know are
 * missing from the map.
 */
suspend fun getUsersInfo(
    ids: List<String>,
    fields: List<String> = listOf("id", "first_name", "last_name", "sex", "titles", "has_email", "email", "photo_urls[50x50]")
): Map<String, User> =
    if (ids.isEmpty()) emptyMap()
    else apiGet<Map<String, User?>>(
        "services/users/users",
        mapOf("user_ids" to ids.distinct().joinToString("|"), "fields" to fieldsParam(fields))
    ).filterValues { it != null }.mapValues { it.value!! }

/**
 * A page of people among a group ("current_students", "current_staff|current_teachers") whose
 * name matches query: num people from the start-th, with fields, texts in lang.
 */
suspend fun searchUsers(lang: String, query: String, among: String, num: Int, start: Int, fields: List<String>): UsersSearch =
    apiGet(
        "services/users/search2",
        mapOf("lang" to lang, "query" to query, "among" to among, "num" to num.toString(), "start" to start.toString(),
            "fields" to "items[user[${fieldsParam(fields)}]|match]|next_page")
    )

/**
 * A term with fields.
 */
suspend fun getTerm(id: String, fields: List<String> = listOf("id", "name", "start_date", "end_date", "order_key")): Term =
    apiGet("services/terms/term", mapOf("term_id" to id, "fields" to fieldsParam(fields)))

/**
 * The terms that end on or after minFinishDate and start on or before maxStartDate
 * ("yyyy-MM-dd").
 */
suspend fun searchTerms(minFinishDate: String, maxStartDate: String): List<Term> =
    apiGet(
        "services/terms/search",
        mapOf("min_finish_date" to minFinishDate, "max_start_date" to maxStartDate,
            "fields" to "id|name|start_date|end_date|finish_date|order_key")
    )

/**
 * The exam reports (of the signed-in lecturer) in which userId is an examinee, with fields.
 */
suspend fun getExamineeExams(userId: String, fields: List<String>): List<ExamReport> =
    apiGet("services/examrep/examinee", mapOf("user_id" to userId, "fields" to fieldsParam(fields)))

/**
 * One exam report (that the signed-in lecturer grades) with fields.
 */
suspend fun getExamrep(examId: String, fields: List<String>): ExamReport =
    apiGet("services/examrep/grader_exam", mapOf("exam_id" to examId, "fields" to fieldsParam(fields)))
