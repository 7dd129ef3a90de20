/*
 * Posts a notification about a change to a course test node's points or grade. All work runs
 * inside runCatching, so a failure at any step is swallowed and nothing after it happens. The
 * node, its parent and its root are looked up to build a readable name path. The test type and
 * action then pick the message, and the tests channel is created before posting.
 */
package app.notify

import android.content.Context
import android.text.TextUtils
import localization.UserModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.getStudentTestGrade
import pl.edu.velvaro.mobilny.usosapi.getStudentTestPoint
import pl.edu.velvaro.mobilny.usosapi.getTestsNode
import strings.StringUtils

suspend fun testNotificationTask(nodeId: String, testType: String, action: String, context: Context) {
    runCatching {
        // Only root_id, parent_id and name are requested here; the course and parent names are
        // fetched separately below.
        val node = getTestsNode(nodeId, listOf("root_id", "parent_id", "name"))
        // A deletion skips the value fetch. An unknown test type, or missing points or grade,
        // yields null and leads to the fallback message.
        val value = if (action == "delete") null else when (testType) {
            "crstests/user_point" -> getStudentTestPoint(nodeId).points?.toString()
            "crstests/user_grade" -> getStudentTestGrade(nodeId).gradeValue?.symbol
            else -> null
        }
        // The course name comes from the root node's course edition, so a node with no root id has
        // no course part.
        val course = node.rootId?.let { rootId ->
            getTestsNode(rootId, listOf("course_edition"))?.courseEdition?.courseName
        }
        // The parent is skipped when it is the root itself, so the root is not listed as a parent.
        val parent = node.parentId?.takeIf { it != node.rootId }?.let { parentId ->
            getTestsNode(parentId, listOf("name"))?.name
        }

        // Empty localized parts are dropped, and the order runs outward from the node. For
        // example, the names Quiz 1, Lab and Algebra give "Quiz 1 - Lab - Algebra".
        val nameParts = listOfNotNull(
            StringUtils.localizedText(node.name).takeIf { it.isNotEmpty() },
            StringUtils.localizedText(parent).takeIf { it.isNotEmpty() },
            StringUtils.localizedText(course).takeIf { it.isNotEmpty() }
        )
        val namePath = TextUtils.join(" - ", nameParts)

        // The fallback text is used when there is no value, no current user, or an unmatched type
        // and action. A deletion has no value to fetch, and its message needs none.
        val message = (value ?: "".takeIf { action == "delete" })?.let { gradeText ->
            UserModel.current()?.let { user ->
                when (testType to action) {
                    "crstests/user_point" to "update", "crstests/user_point" to "create" ->
                        context.getString(
                            if (user.isMale) R.string.notify_tests_new_points_male else R.string.notify_tests_new_points_female,
                            gradeText,
                            namePath
                        )
                    "crstests/user_point" to "delete" ->
                        context.getString(R.string.notify_tests_delete_points, namePath)
                    "crstests/user_grade" to "update", "crstests/user_grade" to "create" ->
                        context.getString(
                            if (user.isMale) R.string.notify_tests_new_grade_male else R.string.notify_tests_new_grade_female,
                            gradeText,
                            namePath
                        )
                    "crstests/user_grade" to "delete" ->
                        context.getString(R.string.notify_tests_delete_grade, namePath)
                    else -> null
                }
            }
        } ?: context.getString(R.string.notify_tests_fallback)

        // TEST_ROOT_NODE_ID is added only when the node has a root id, while the other two keys
        // are always present.
        val extras = buildMap {
            put("ACTION", "NEW_TEST")
            put("TEST_OPEN_NODE_ID", nodeId)
            node.rootId?.let { put("TEST_ROOT_NODE_ID", it) }
        }

        NotificationHelper.createChannel(
            context,
            "pl.edu.velvaro.mobilny.TESTS_CHANNEL",
            R.string.tests_channel_name,
            R.string.tests_channel_description
        )

        // The title is always the fallback string, and the composed message is the body.
        NotificationHelper.showNotification(
            context,
            context.getString(R.string.notify_tests_fallback),
            message,
            extras,
            "pl.edu.velvaro.mobilny.TESTS_CHANNEL",
            "pl.edu.velvaro.mobilny.TESTS"
        )

        // Passes id 1 with the tests channel and group, where the grade task passes 0 with its
        // own.
        NotificationHelper.notifyWithId(
            context,
            "pl.edu.velvaro.mobilny.TESTS_CHANNEL",
            "pl.edu.velvaro.mobilny.TESTS",
            1,
            R.string.notify_tests_fallback
        )
    }
}
