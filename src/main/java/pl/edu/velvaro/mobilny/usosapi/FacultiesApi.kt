package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.fac.UnitsSearch

private val basicUnitFields = listOf("id", "name")

/**
 * A unit with its id, name and fields.
 */
suspend fun getFaculty(id: String, fields: List<String> = listOf()): Unit =
    apiGet("services/fac/faculty", mapOf("fac_id" to id, "fields" to fieldsParam((basicUnitFields + fields).distinct())))

/**
 * Units by id, with their id, name and fields (an empty list asks nothing).
 */
suspend fun getFaculties(ids: List<String>, fields: List<String> = listOf()): Map<String, Unit> =
    if (ids.isEmpty()) emptyMap()
    else apiGet(
        "services/fac/faculties",
        mapOf("fac_ids" to ids.distinct().joinToString("|"), "fields" to fieldsParam((basicUnitFields + fields).distinct()))
    )

internal var userFaculties: List<Unit>? = null

/**
 * The units given by ids, or else the signed-in user's own (those of their studies and
 * employment), with their logos. The user's own are kept until sign-out; refresh asks again.
 */
suspend fun getUserFaculties(refresh: Boolean = false, ids: List<String>? = null): List<Unit> {
    val fields = listOf("logo_urls[50x50]", "postal_address")
    if (ids != null) return getFaculties(ids, fields).values.toList()
    userFaculties?.takeIf { !refresh }?.let { return it }
    val user = getBasicUserData(listOf("student_programmes[programme[faculty[id]]]"))
    val ownIds = (user.studentProgrammes.orEmpty().mapNotNull { it.programme?.faculty?.id } +
        user.employmentPositions.orEmpty().mapNotNull { it.faculty?.id }).distinct()
    return getFaculties(ownIds, fields).values.toList().also { userFaculties = it }
}

/**
 * A page of units whose name contains query: num units from the start-th, with their id, name,
 * address and fields, names in lang.
 */
suspend fun searchUnits(lang: String, query: String, num: String, start: String, fields: List<String> = listOf()): UnitsSearch =
    apiGet(
        "services/fac/search",
        mapOf("lang" to lang, "query" to query, "num" to num, "start" to start,
            "fields" to "items[${fieldsParam(listOf("id", "name", "postal_address") + fields)}]|next_page")
    )
