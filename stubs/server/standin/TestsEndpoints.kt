/*
 * Stands in for the information system's course tests (services/crstests/...): the tests a
 * student takes part in and a lecturer conducts, the test trees with the user's (or, for the
 * lecturer, all students') points and grades, node statistics, and the lecturer's writes (points,
 * grades, a node's visibility), from data.crstests.
 */
package standin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Answers the course-test calls from data.crstests.nodes, a flat object of nodes keyed by id that
 * point to each other by parent_id and by subnodes id lists. rootOf follows parent_id up to the
 * root, and the root's examiners and participants lists decide who may read or write. For reads,
 * nodeFor checks that access and then build walks the subtree recursively: a student gets only
 * their own points or grade, and only where the node is visible to students; an examiner gets
 * every student's. Writes go through editable, then checkStamp, then stamp. The stored
 * last_changed acts as a version check: a caller must send the same value back, and stamp appends
 * ".1" when a second write lands in the same second, so the new stamp always differs from the old
 * one.
 */
object TestsEndpoints : Endpoints {

    private const val NODE_FIELDS = "id|name|type|description|parent_id|visible_for_students"

    override fun register(server: StandInServer) {
        server.endpoint("services/crstests/participant") { call ->
            val userId = call.userId!!
            val terms = server.mapper.createObjectNode()
            val tests = server.mapper.createObjectNode()
            roots(call).filter { it.path("participants").any { p -> p.asText() == userId } }.forEach { root ->
                val termId = root.path("course_edition").path("term_id").asText()
                terms.set<JsonNode>(termId, term(call, termId))
                tests.withObjectProperty(termId).set<JsonNode>(root.path("id").asText(), server.mapper.createObjectNode().apply {
                    put("node_id", root.path("id").asText())
                    set<JsonNode>("name", root.path("name"))
                    set<JsonNode>("course_edition", root.path("course_edition"))
                    set<JsonNode>("limited_to_groups", root.path("limited_to_groups"))
                })
            }
            mapOf("terms" to terms, "tests" to tests)
        }

        server.endpoint("services/crstests/examiner") { call ->
            roots(call).filter { isExaminer(it, call.userId!!) }.map { courseTest(call, it) }
        }

        server.endpoint("services/crstests/examinee") { call ->
            val student = call.requireParam("user_id")
            roots(call).filter { root -> isExaminer(root, call.userId!!) && root.path("participants").any { it.asText() == student } }
                .map { courseTest(call, it) }
        }

        server.endpoint("services/crstests/nodes") { call ->
            val result = server.mapper.createObjectNode()
            call.list("ids").forEach { id -> result.set<JsonNode>(id, nodeFor(call, id)) }
            call.selectValues(result, NODE_FIELDS)
        }

        server.endpoint("services/crstests/node") { call ->
            call.select(nodeFor(call, call.requireParam("node_id")), NODE_FIELDS)
        }

        // How many students have each value: points of a task, grade symbols of a grade node.
        server.endpoint("services/crstests/node_stats") { call ->
            val node = nodeFor(call, call.requireParam("node_id"))
            val raw = nodes(call).path(node.path("id").asText())
            val tasks = leaves(call, raw)
            val students = tasks.flatMap { task -> task.path("points").fieldNames().asSequence().toList() }.distinct()
            val values = students.map { student ->
                tasks.sumOf { BigDecimal(it.path("points").path(student).path("points").asText("0")) }.stripTrailingZeros().toPlainString()
            } + raw.path("grades").mapNotNull { it.path("grade_value").textValue() }
            values.groupingBy { it }.eachCount().entries.sortedBy { it.key.toBigDecimalOrNull() ?: BigDecimal.ZERO }
                .map { mapOf("value" to it.key, "count" to it.value) }
        }

        server.endpoint("services/crstests/set_student_points", scope = "grades_write") { call ->
            val (node, studentId) = editable(call)
            val points = call.requireParam("points").toBigDecimalOrNull()
                ?: throw ApiError(400, "param_invalid", "Points must be a number.")
            if (points < BigDecimal(node.path("points_min").asText("0")) || points > BigDecimal(node.path("points_max").asText("0")))
                throw ApiError(400, "param_invalid", "Points out of range.")
            val entry = node.withObjectProperty("points").withObjectProperty(studentId)
            checkStamp(call, entry)
            entry.put("points", points.toPlainString())
            call.param("comment")?.let { entry.put("comment", it) }
            stamp(call, entry)
        }

        server.endpoint("services/crstests/set_student_grade", scope = "grades_write") { call ->
            val (node, studentId) = editable(call)
            val values = call.data.path("crstests").path("grade_types").path(node.path("grade_type_id").asText()).path("values")
            val symbol = call.param("grade_value")?.let { key ->
                values.find { it.path("order_key").asText() == key }?.path("symbol")?.textValue()
                    ?: throw ApiError(400, "param_invalid", "No grade value $key.")
            }
            val entry = node.withObjectProperty("grades").withObjectProperty(studentId)
            checkStamp(call, entry)
            if (symbol == null) entry.putNull("grade_value") else entry.put("grade_value", symbol)
            call.param("comment")?.let { entry.put("comment", it) }
            call.param("private_comment")?.let { entry.put("private_comment", it) }
            stamp(call, entry)
        }

        server.endpoint("services/crstests/set_node_visibility") { call ->
            val id = call.requireParam("node_id")
            val node = nodes(call).get(id) as? ObjectNode ?: throw ApiError(400, "object_not_found", "No node $id.")
            if (!isExaminer(rootOf(call, node), call.userId!!)) throw ApiError(403, "permission_denied", "Not your test.")
            node.put("visible_for_students", call.requireParam("visible").toBoolean())
            mapOf("status" to "ok")
        }
    }

    private fun nodes(call: StandInServer.Call): JsonNode = call.data.path("crstests").path("nodes")

    private fun roots(call: StandInServer.Call): List<JsonNode> = nodes(call).filter { it.path("type").asText() == "root" }

    private fun rootOf(call: StandInServer.Call, node: JsonNode): JsonNode {
        var current = node
        while (current.hasNonNull("parent_id")) current = nodes(call).path(current.path("parent_id").asText())
        return current
    }

    private fun isExaminer(root: JsonNode, userId: String) = root.path("examiners").any { it.asText() == userId }

    private fun term(call: StandInServer.Call, id: String): JsonNode = call.data.path("grades").path("terms").path(id)

    private fun user(call: StandInServer.Call, id: String?): JsonNode =
        id?.let { call.data.path("crstests").path("students").get(it) ?: call.data.path("users").get(it) }
            ?.let { Fields.parse("id|first_name|last_name").apply(it) } ?: NullNode.instance

    /** A test as the lecturer's lists give it: course and term objects, root, class groups. */
    private fun courseTest(call: StandInServer.Call, root: JsonNode): JsonNode = call.server.mapper.createObjectNode().apply {
        val edition = root.path("course_edition")
        set<JsonNode>("course_edition", call.server.mapper.createObjectNode().apply {
            set<JsonNode>("course", call.server.mapper.createObjectNode().put("id", edition.path("course_id").asText())
                .set<JsonNode>("name", edition.path("course_name")))
            set<JsonNode>("term", term(call, edition.path("term_id").asText()))
        })
        set<JsonNode>("root", call.server.mapper.createObjectNode().put("node_id", root.path("id").asText()).set<JsonNode>("name", root.path("name")))
        put("is_limited_to_groups", root.path("limited_to_groups").path("is_limited").asText() == "limited")
        set<JsonNode>("class_groups", root.path("limited_to_groups").path("class_groups"))
    }

    /** The node with all its details for the caller (a participant or an examiner of its test). */
    private fun nodeFor(call: StandInServer.Call, id: String): JsonNode {
        val raw = nodes(call).get(id) ?: throw ApiError(400, "object_not_found", "No node $id.")
        val root = rootOf(call, raw)
        val userId = call.userId!!
        val examiner = isExaminer(root, userId)
        if (!examiner && root.path("participants").none { it.asText() == userId })
            throw ApiError(403, "permission_denied", "Not your test.")
        return build(call, raw, root, if (examiner) null else userId)
    }

    /**
     * A node of the tree with its subtree; for a student (studentId) only their own points and
     * grade, and those only where the node is visible to students; for the lecturer all students'.
     */
    private fun build(call: StandInServer.Call, raw: JsonNode, root: JsonNode, studentId: String?): ObjectNode {
        val mapper = call.server.mapper
        val node = Fields.parse(NODE_FIELDS).apply(raw) as ObjectNode
        node.set<JsonNode>("course_edition", root.path("course_edition"))
        node.put("root_id", root.path("id").asText())
        val subnodes = raw.path("subnodes").map { build(call, nodes(call).path(it.asText()), root, studentId) }
        node.set<JsonNode>("subnodes_deep", mapper.createArrayNode().addAll(subnodes))
        val visible = raw.path("visible_for_students").asBoolean()
        when (raw.path("type").asText()) {
            "task", "folder" -> {
                val details = mapper.createObjectNode()
                val tasks = leaves(call, raw)
                // A folder's own limits (none unless the data gives them); its tasks have theirs.
                details.put("points_min", BigDecimal(raw.path("points_min").asText("0")))
                details.put("points_max", BigDecimal(raw.path("points_max").asText("0")))
                details.put("points_precision", raw.path("points_precision").asInt())
                if (studentId != null) {
                    val own = tasks.filter { it.path("visible_for_students").asBoolean() }.mapNotNull { it.path("points").get(studentId) }
                    val entry = if (raw.path("type").asText() == "task") own.firstOrNull() else mapper.createObjectNode()
                    details.set<JsonNode>("students_points",
                        if (!visible || entry == null || own.isEmpty()) NullNode.instance
                        else points(call, entry, own.sumOf { BigDecimal(it.path("points").asText("0")) }))
                } else if (raw.path("type").asText() == "task") {
                    val all = mapper.createArrayNode()
                    raw.path("points").fields().forEach { (student, entry) ->
                        all.add(points(call, entry, entry.path("points").textValue()?.let(::BigDecimal)).put("is_editable", true)
                            .set<JsonNode>("student", user(call, student)))
                    }
                    details.set<JsonNode>("all_students_points", all)
                }
                node.set<JsonNode>(if (raw.path("type").asText() == "task") "task_node_details" else "folder_node_details", details)
            }
            "grade", "custom_grade" -> {
                val details = mapper.createObjectNode()
                details.set<JsonNode>("grade_type", mapper.createObjectNode().put("id", raw.path("grade_type_id").asText()))
                details.set<JsonNode>("algorithm_description", raw.path("algorithm_description"))
                if (studentId != null) {
                    details.set<JsonNode>("students_grade",
                        raw.path("grades").get(studentId)?.takeIf { visible }?.let { grade(call, it) } ?: NullNode.instance)
                } else {
                    val all = mapper.createArrayNode()
                    raw.path("grades").fields().forEach { (student, entry) ->
                        all.add(grade(call, entry).put("is_editable", true).set<JsonNode>("student", user(call, student)))
                    }
                    details.set<JsonNode>("all_students_grades", all)
                }
                node.set<JsonNode>("grade_node_details", details)
            }
        }
        return node
    }

    /** The tasks of a node: itself when a task, else the tasks below it. */
    private fun leaves(call: StandInServer.Call, raw: JsonNode): List<JsonNode> =
        if (raw.path("type").asText() == "task") listOf(raw)
        else raw.path("subnodes").flatMap { leaves(call, nodes(call).path(it.asText())) }

    private fun points(call: StandInServer.Call, entry: JsonNode, sum: BigDecimal?): ObjectNode =
        call.server.mapper.createObjectNode().apply {
            if (sum == null) putNull("points") else put("points", sum)
            set<JsonNode>("automatic_points", entry.path("automatic_points").takeIf { it.isTextual }?.let { BigDecimalNode(it.asText()) } ?: NullNode.instance)
            set<JsonNode>("comment", entry.path("comment"))
            set<JsonNode>("private_comment", entry.path("private_comment"))
            set<JsonNode>("grader", user(call, entry.path("grader").textValue()))
            set<JsonNode>("last_changed", entry.path("last_changed"))
        }

    private fun grade(call: StandInServer.Call, entry: JsonNode): ObjectNode = call.server.mapper.createObjectNode().apply {
        fun value(symbol: JsonNode) = if (symbol.isTextual) call.server.mapper.createObjectNode().put("symbol", symbol.asText()) else NullNode.instance
        set<JsonNode>("grade_value", value(entry.path("grade_value")))
        set<JsonNode>("automatic_grade_value", value(entry.path("automatic_grade_value")))
        set<JsonNode>("comment", entry.path("comment"))
        set<JsonNode>("private_comment", entry.path("private_comment"))
        set<JsonNode>("grader", user(call, entry.path("grader").textValue()))
        set<JsonNode>("last_changed", entry.path("last_changed"))
    }

    private fun BigDecimalNode(text: String): JsonNode = com.fasterxml.jackson.databind.node.DecimalNode(BigDecimal(text))

    /** The node and student of a write; only the test's examiner may change them. */
    private fun editable(call: StandInServer.Call): Pair<ObjectNode, String> {
        val id = call.requireParam("node_id")
        val node = nodes(call).get(id) as? ObjectNode ?: throw ApiError(400, "object_not_found", "No node $id.")
        val root = rootOf(call, node)
        if (!isExaminer(root, call.userId!!)) throw ApiError(403, "permission_denied", "Not your test.")
        val student = call.requireParam("student_id")
        if (root.path("participants").none { it.asText() == student }) throw ApiError(400, "object_not_found", "No student $student.")
        return node to student
    }

    /** A change made on an older reading than the stored one is refused. */
    private fun checkStamp(call: StandInServer.Call, entry: JsonNode) {
        val stored = entry.path("last_changed").textValue()
        if (stored != null && call.param("last_changed") != stored)
            throw ApiError(409, "object_modified", "The entry was modified in the meantime by someone else.")
    }

    private fun stamp(call: StandInServer.Call, entry: ObjectNode): Map<String, Any?> {
        val previous = entry.path("last_changed").textValue()
        var now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        if (now == previous) now = "$now.1"
        entry.put("last_changed", now)
        entry.put("grader", call.userId!!)
        return mapOf("status" to "ok", "last_changed" to now)
    }
}
