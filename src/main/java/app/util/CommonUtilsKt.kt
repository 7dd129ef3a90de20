/*
 * Turns a tree of test nodes into list models for a grades screen and also provides small view and
 * theme helpers. buildGradeNode calls itself on each folder's children. It then passes the child
 * models to totalPoints and totalMaxPoints, which add up the children's point ranges. A folder
 * therefore includes the totals of the folders nested inside it. Nodes with a null or unhandled
 * type become null, and the parent's mapNotNull drops them.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ed.TestFolderModel
import ed.TestGradesModel
import ed.TestListItem
import ed.TestNodeData
import strings.StringUtils
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import java.math.BigDecimal
import java.util.Calendar

fun buildGradeNode(node: TestTreeNode, courseId: String?): TestListItem? {
    return node.type?.let { type ->
        when (type) {
            TestNodeType.FOLDER -> {
                // If subnodesDeep is null, the list is empty, and every sum on this folder comes
                // out zero.
                val subnodes = node.subnodesDeep?.mapNotNull { buildGradeNode(it, courseId) } ?: emptyList()

                // Adds up the values of task and folder children, counting a null value as zero.
                // For example, tasks worth 3 and null plus a subfolder worth 2 give 5. Grade
                // models count as zero here.
                val subnodesRecursivePointsValue = subnodes
                    .map {
                        when (it) {
                            is TestFolderModel -> it.value
                            is TestNodeData -> it.value
                            else -> BigDecimal(0)
                        } ?: BigDecimal(0)
                    }
                    .fold(BigDecimal.valueOf(0)) { acc, bigDecimal -> acc + bigDecimal }

                // The third and fourth positional arguments are the sums of the children's
                // pointsMin and pointsMax.
                TestFolderModel(
                    node.id ?: "",
                    StringUtils.toDisplayText(node.name),
                    totalPoints(subnodes),
                    totalMaxPoints(subnodes),
                    visible = node.isVisibleForStudents ?: false,
                    subnodesRecursivePointsValue,
                    courseId = courseId ?: ""
                )

            }
            TestNodeType.GRADE -> {
                val grader = node.gradeNodeDetails?.studentGrade?.grader
                // listOfNotNull skips a missing first or last name, so a grader with only a last
                // name gets no leading space.
                val graderName = grader?.let { TextUtils.join(" ", listOfNotNull(it.firstName, it.lastName)) }

                TestGradesModel(
                    node.id,
                    StringUtils.toDisplayText(node.name),
                    node.gradeNodeDetails?.studentGrade?.gradeValue?.symbol,
                    visible = node.isVisibleForStudents ?: false,
                    teacherId = node.gradeNodeDetails?.studentGrade?.grader?.id ?: "",
                    graderName = graderName ?: "",
                    updateDate = node.gradeNodeDetails?.studentGrade?.lastChanged ?: "",
                    gradingComment = node.gradeNodeDetails?.studentGrade?.comment ?: "",
                    nodeStats = node.stats
                )
            }
            TestNodeType.TASK -> {
                val grader = node.taskNodeDetails?.students_points?.grader
                // Unlike the grade branch, this template does not skip null name parts.
                val graderName = grader?.let { "${it.firstName} ${it.lastName}" }

                TestNodeData(
                    id = node.id,
                    name = StringUtils.toDisplayText(node.name),
                    value = node.taskNodeDetails?.students_points?.points,
                    visible = node.isVisibleForStudents ?: false,
                    teacherId = node.taskNodeDetails?.students_points?.grader?.id ?: "",
                    graderName = graderName ?: "",
                    updateDate = node.taskNodeDetails?.students_points?.lastChanged ?: "",
                    gradingComment = node.taskNodeDetails?.students_points?.comment ?: "",
                    pointsMax = node.taskNodeDetails?.pointsMax ?: BigDecimal(0),
                    pointsMin = node.taskNodeDetails?.pointsMin ?: BigDecimal(0),
                    nodeStats = node.stats
                )
            }
            else -> {
                null
            }
        }
    }
}

/**
 * Searches each direct child in order with findViewById, which matches the child itself or any of
 * its descendants. The sequence stops at the first match. The receiver itself is never matched,
 * and a receiver that is not a ViewGroup gives null.
 */
fun <T : View> View.findDescendantView(id: Int): T? {
    if (
        this !is ViewGroup
    ) {
        return null
    }

    return (0 until childCount)
        .asSequence()
        .map(::getChildAt)
        .mapNotNull { child ->
            child.findViewById<T>(id)
        }
        .firstOrNull()
}

/**
 * Passing true resolves references, so the returned int is the final data of the attribute.
 */
fun Context.attributeColor(attribute: Int) = TypedValue().run {
    theme.resolveAttribute(attribute, this, true)
    data
}

/**
 * Adds up pointsMin of task and folder models, and anything else counts as zero. For example, a
 * task with minimum 1 and a folder with minimum 2 give 3.
 */
fun totalPoints(nodes: List<TestListItem>): BigDecimal {
    return nodes
        .map {
            when (it) {
                is TestFolderModel -> it.pointsMin
                is TestNodeData -> it.pointsMin
                else -> BigDecimal(0)
            }
        }
        .fold(BigDecimal.valueOf(0)) { acc, bigDecimal -> acc + bigDecimal }
}


/**
 * Works like totalPoints but adds up pointsMax.
 */
fun totalMaxPoints(nodes: List<TestListItem>): BigDecimal {
    return nodes
        .map {
            when (it) {
                is TestFolderModel -> it.pointsMax
                is TestNodeData -> it.pointsMax
                else -> BigDecimal(0)
            }
        }
        .fold(BigDecimal.valueOf(0)) { acc, bigDecimal -> acc + bigDecimal }
}
