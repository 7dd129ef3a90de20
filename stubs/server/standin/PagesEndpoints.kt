/*
 * Stands in for the information system's courses (services/courses/course, course_edition,
 * units, search), units (services/fac/faculty, faculties, search), buildings and rooms
 * (services/geo/...), terms (services/terms/...), people (services/users/users, search2), the
 * timetables of a course edition and of a room (services/tt/course_edition, services/tt/room, from
 * the records of data.timetable) and the exam reports a lecturer grades a person in
 * (services/examrep/examinee, from data.protocols). Data: data.courses, data.course_editions
 * ("course|term"), data.course_units, data.faculties, data.buildings (faculties and rooms by id),
 * data.rooms, data.terms, all by id.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate

/**
 * Answers the course, faculty, geography, term, people, timetable and examinee endpoints from the
 * shared data. Most of them use Auth.CONSUMER; users/users, users/search2 and examrep/examinee use
 * the default auth and read call.userId. A single id is looked up through byId, which throws 400
 * object_not_found when the id is unknown. A list of ids goes through byIds, where an unknown id
 * maps to null. The three searches return a page of start (default 0) and num (default 10) items;
 * for example, 25 found with start 10 gives items 10–19 and next_page true. The two timetables
 * walk each day from start for days days and match records on ISO weekday (Monday 1). A class
 * found in several timetables is kept once per unit, group and start time, and the classes are
 * sorted by start_time.
 */
object PagesEndpoints : Endpoints {

    override fun register(server: StandInServer) {
        server.endpoint("services/courses/course", Auth.CONSUMER) { call ->
            call.select(byId(call, "courses", call.requireParam("course_id")), "id|name")
        }
        server.endpoint("services/courses/course_edition", Auth.CONSUMER) { call ->
            val key = call.requireParam("course_id") + "|" + call.requireParam("term_id")
            call.select(byId(call, "course_editions", key), "course_id|course_name|term_id")
        }
        server.endpoint("services/courses/units", Auth.CONSUMER) { call ->
            call.selectValues(byIds(call, "course_units", call.list("unit_ids")), "id")
        }
        server.endpoint("services/courses/search", Auth.CONSUMER) { call ->
            val found = call.data.path("courses").filter { matches(it.path("name"), call.requireParam("name")) }.map { course ->
                call.server.mapper.createObjectNode().apply {
                    put("course_id", course.path("id").asText())
                    set<JsonNode>("course_name", course.path("name"))
                    set<JsonNode>("terms_conducted", course.path("terms_conducted"))
                }
            }
            call.select(page(call, found), "items[course_id|course_name]|next_page")
        }

        server.endpoint("services/fac/faculty", Auth.CONSUMER) { call ->
            call.select(byId(call, "faculties", call.requireParam("fac_id")), "id|name")
        }
        server.endpoint("services/fac/faculties", Auth.CONSUMER) { call ->
            call.selectValues(byIds(call, "faculties", call.list("fac_ids")), "id|name")
        }
        server.endpoint("services/fac/search", Auth.CONSUMER) { call ->
            val found = call.data.path("faculties").filter { matches(it.path("name"), call.requireParam("query")) }
            call.select(page(call, found), "items[id|name]|next_page")
        }

        server.endpoint("services/geo/building", Auth.CONSUMER) { call ->
            call.select(building(call, call.requireParam("building_id")), "id|name")
        }
        server.endpoint("services/geo/buildings", Auth.CONSUMER) { call ->
            val result = call.server.mapper.createObjectNode()
            call.list("building_ids").forEach { id -> result.set<JsonNode>(id, if (call.data.path("buildings").has(id)) building(call, id) else null) }
            call.selectValues(result, "id|name")
        }
        server.endpoint("services/geo/building_index", Auth.CONSUMER) { call ->
            val result = call.server.mapper.createArrayNode()
            call.data.path("buildings").fieldNames().forEach { result.add(building(call, it)) }
            call.select(result, "id|name")
        }
        server.endpoint("services/geo/room", Auth.CONSUMER) { call ->
            call.select(byId(call, "rooms", call.requireParam("room_id")), "id|number")
        }

        server.endpoint("services/terms/term", Auth.CONSUMER) { call ->
            call.select(byId(call, "terms", call.requireParam("term_id")), "id|name")
        }
        server.endpoint("services/terms/search", Auth.CONSUMER) { call ->
            val minFinish = call.requireParam("min_finish_date")
            val maxStart = call.requireParam("max_start_date")
            val result = call.server.mapper.createArrayNode()
            call.data.path("terms").filter {
                it.path("end_date").asText() >= minFinish && it.path("start_date").asText() <= maxStart
            }.forEach { result.add(it) }
            call.select(result, "id|name")
        }

        server.endpoint("services/users/users") { call ->
            call.selectValues(byIds(call, "users", call.list("user_ids")), "id|first_name|last_name")
        }
        server.endpoint("services/users/search2") { call ->
            val among = call.list("among").ifEmpty { listOf("current_students", "current_staff") }
            val found = call.data.path("users").filter { user ->
                ("current_students" in among && user.path("student_status").asInt() > 0 ||
                    ("current_staff" in among || "current_teachers" in among) && user.path("staff_status").asInt() > 0) &&
                    "${user.path("first_name").asText()} ${user.path("last_name").asText()}".contains(call.requireParam("query"), ignoreCase = true)
            }.sortedBy { it.path("last_name").asText() }.map { user ->
                call.server.mapper.createObjectNode().apply {
                    set<JsonNode>("user", user)
                    put("match", "${user.path("first_name").asText()} ${user.path("last_name").asText()}")
                }
            }
            call.select(page(call, found), "items[user[id|first_name|last_name]|match]|next_page")
        }

        server.endpoint("services/tt/course_edition", Auth.CONSUMER) { call ->
            val course = call.requireParam("course_id")
            val term = call.requireParam("term_id")
            call.select(activities(call) { it.path("course_id").asText() == course && it.path("term_id").asText() == term }, "start_time|end_time")
        }
        server.endpoint("services/tt/room", Auth.CONSUMER) { call ->
            val room = call.requireParam("room_id")
            call.select(activities(call) { it.path("room_id").asText() == room }, "start_time|end_time")
        }

        server.endpoint("services/examrep/examinee") { call ->
            val examinee = call.requireParam("user_id")
            val result = call.server.mapper.createArrayNode()
            call.data.path("protocols").path("exam_reports").filter { report ->
                report.path("grader_ids").any { it.asText() == call.userId } &&
                    report.path("sessions").any { it.path("students").has(examinee) }
            }.forEach { result.add(it) }
            call.select(result, "id")
        }
    }

    private fun byId(call: StandInServer.Call, key: String, id: String): JsonNode =
        call.data.path(key).get(id) ?: throw ApiError(400, "object_not_found", "No $key $id.")

    /** The objects of data[key] by the ids asked for; an unknown id maps to null. */
    private fun byIds(call: StandInServer.Call, key: String, ids: List<String>): ObjectNode {
        val result = call.server.mapper.createObjectNode()
        ids.forEach { result.set<JsonNode>(it, call.data.path(key).get(it)) }
        return result
    }

    /** A building with its faculties' and rooms' objects in place of their ids. */
    private fun building(call: StandInServer.Call, id: String): ObjectNode {
        val building = (byId(call, "buildings", id) as ObjectNode).deepCopy()
        val faculties = call.server.mapper.createArrayNode()
        building.path("faculties").forEach { faculties.add(call.data.path("faculties").path(it.asText())) }
        building.set<JsonNode>("faculties", faculties)
        val rooms = call.server.mapper.createArrayNode()
        building.path("rooms").forEach { rooms.add(call.data.path("rooms").path(it.asText())) }
        building.set<JsonNode>("rooms", rooms)
        return building
    }

    /** Whether a name (in either language) contains the query. */
    private fun matches(name: JsonNode, query: String): Boolean =
        listOf("pl", "en").any { name.path(it).asText().contains(query, ignoreCase = true) }

    /** The page (start, num) of found, with next_page telling whether more follow. */
    private fun page(call: StandInServer.Call, found: List<JsonNode>): ObjectNode {
        val start = call.param("start")?.toInt() ?: 0
        val num = call.param("num")?.toInt() ?: 10
        val answer = call.server.mapper.createObjectNode()
        answer.putArray("items").addAll(found.drop(start).take(num))
        answer.put("next_page", found.size > start + num)
        return answer
    }

    /**
     * The classes of every timetable in data.timetable that match on the days days (param,
     * default 7) from start (param, default today); a class in several people's timetables once.
     */
    private fun activities(call: StandInServer.Call, match: (JsonNode) -> Boolean): ArrayNode {
        val start = call.param("start")?.let { LocalDate.parse(it) } ?: LocalDate.now()
        val days = call.param("days")?.toInt() ?: 7
        val result = LinkedHashMap<String, ObjectNode>()
        for (offset in 0 until days) {
            val day = start.plusDays(offset.toLong())
            call.data.path("timetable").forEach { records ->
                records.filter { match(it) && it.path("weekday").asInt() == day.dayOfWeek.value }.forEach { record ->
                    val activity = (record as ObjectNode).deepCopy()
                    activity.remove(listOf("weekday", "start", "end"))
                    activity.put("start_time", "$day ${record.path("start").textValue()}:00")
                    activity.put("end_time", "$day ${record.path("end").textValue()}:00")
                    result.putIfAbsent("${activity.path("unit_id").asText()}|${activity.path("group_number").asText()}|${activity.path("start_time").asText()}", activity)
                }
            }
        }
        return call.server.mapper.createArrayNode().addAll(result.values.sortedBy { it.path("start_time").asText() })
    }
}
