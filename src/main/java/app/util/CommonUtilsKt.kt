package app.util

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ca.g_2
import d0.a_2
import ea.CalendarStyle
import ed.TestFolderModel
import ed.TestGradesModel
import ed.TestListItem
import ed.TestNodeData
import i.StringUtils
import n4.f0_2
import n4.f_2
import n4.h_2
import n4.m_2
import n4.o_2
import n4.r_2
import n4.s_2
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import java.math.BigDecimal
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.pow

fun isEqualValue(
    x: o_2,
    y: o_2
): Boolean {
    // y must share x's exact runtime class, so the branches below only need to test x.
    if (x::class != y::class) {
        return false
    }

    // Any two s_2 values, or any two m_2 values, are equal; no payload is compared.
    if (x is s_2 ||
        x is m_2
    ) {
        return true
    }

    if (x is h_2) {
        // NaN is unequal to everything, itself included.
        if (x.d().isNaN() || y.d().isNaN()) {
            return false
        }
        // Boxed comparison, so 0.0 and -0.0 are not equal
        return x.d().equals(y.d())
    }

    if (x is r_2) {
        return x.c() == y.c()
    }

    if (x is f_2) {
        return x.e() == y.e()
    }
    // Every other class compares by identity.
    return x === y
}

/**
 * Truncates toward zero, then wraps modulo 2^32 into the signed Int range. NaN, infinities and
 * zero give 0.
 */
fun toInt32(number: Double): Int {
    if (number.isNaN() ||
        number.isInfinite() ||
        number == 0.0
    ) {
        return 0
    }
    val sign = if (number > 0) 1.0 else -1.0
    // For example, 3.9 gives 3, -3.9 gives -3, 4294967298.0 gives 2, and 2147483648.0 narrows to
    // -2147483648.
    val posInt = sign * floor(abs(number))

    // Wrap the truncated value into 32 bits
    val int32bit = (posInt % 2.0.pow(32.0)).toLong().toInt()

    return int32bit
}

/**
 * Reads the same 32 bits as unsigned, so -1 becomes 4294967295.
 */
fun toUint32(number: Double): Long {
    return toInt32(number).toLong() and 0xffffffffL
}

/**
 * Truncates toward zero without the 32-bit wrap, so -2.7 gives -2.0. Infinities and both zeros are
 * returned unchanged, so -0.0 keeps its sign.
 */
fun toInteger(x: Double): Double {
    if (x.isNaN()) {
        return 0.0
    }
    if (x.isInfinite() || x == 0.0 || x == -0.0) {
        return x
    }
    val sign = if (x > 0) 1.0 else -1.0
    return sign * floor(abs(x))
}

/**
 * o_2.b maps to null and o_2.a to the empty string. Otherwise a non-NaN d() wins, with c() as the
 * fallback.
 */
fun toPrimitive(x: o_2): Any? {
    if (o_2.b == x) return null
    if (o_2.a == x) return ""
    if (!x.d().isNaN()) return x.d()
    return x.c()
}

// Increments the runtime instruction counter and fails once the limit is passed
fun countInstruction(rt: t.c_2): Int {
    // The counter is stored only while it stays within the limit. The call that would reach
    // 1000001 throws and leaves it at 1000000.
    val nextInstr = toInt32(rt.n("runtime.counter").d() + 1.0)
    if (nextInstr > 1000000) {
        throw IllegalStateException("Instructions allowed exceeded")
    }
    rt.l("runtime.counter", h_2(nextInstr.toDouble()))
    return nextInstr
}

/**
 * Throws IllegalArgumentException naming the operation and both counts. The min and max variants
 * below accept a count equal to the bound.
 */
fun requireExactParams(
    operation: String,
    expectedCount: Int,
    params: List<o_2>
) {
    if (params.size != expectedCount) {
        throw IllegalArgumentException(
            String.format(
                "%s operation requires %s parameters found %s",
                operation,
                expectedCount,
                params.size
            )
        )
    }
}

fun requireMinParams(
    operation: String,
    expectedMinCount: Int,
    params: List<o_2>
) {
    if (params.size < expectedMinCount) {
        throw IllegalArgumentException(
            String.format(
                "%s operation requires at least %s parameters found %s",
                operation,
                expectedMinCount,
                params.size
            )
        )
    }
}

fun requireMaxParams(
    operation: String,
    expectedMaxCount: Int,
    params: List<o_2>
) {
    if (params.size > expectedMaxCount) {
        throw IllegalArgumentException(
            String.format(
                "%s operation requires at most %s parameters found %s",
                operation,
                expectedMaxCount,
                params.size
            )
        )
    }
}

/**
 * Null, NaN and negatives give false. -0.0 passes because it is not less than zero, and positive
 * infinity passes because floor leaves it unchanged.
 */
fun isNonNegativeInteger(
    value: o_2?
): Boolean {
    if (value == null) {
        return false
    }
    val number = value.d()
    if (number.isNaN()) {
        return false
    }
    if (number < 0) {
        return false
    }
    return number == floor(number)
}

/**
 * A non-numeric id throws NumberFormatException from toInt, which is itself an
 * IllegalArgumentException.
 */
fun parseCommand(s: String?): f0_2 {
    if (s == null || s == "") {
        throw IllegalArgumentException(String.format("Unsupported commandId %s", s))
    }
    val id = s.toInt()
    val cmd = f0_2.x0[id]
    if (cmd != null) {
        return cmd
    } else {
        throw IllegalArgumentException(String.format("Unsupported commandId %s", s))
    }
}

@Suppress("NestedBlockDepth", "LongMethod", "ComplexMethod", "MagicNumber", "assignedValIsNeverRead")
fun parseIpv6Address(input: String, startIndex: Int, endIndex: Int): InetAddress? {
    var pos = startIndex

    val address = ByteArray(16)
    var addressByteCount = 0
    var compressLength = -1
    var groupOffset = -1

    while (pos < endIndex) {
        if (addressByteCount == address.size) {
            // 16 bytes long address, but more data
            return null
        }

        if (2 + pos <= endIndex &&
            input.regionMatches(pos, "::", 0, 2, ignoreCase = true)) {
            // Only one "::" is allowed
            if (compressLength != -1) {
                return null
            }
            pos += 2
            // "::" reserves one zero group whose two bytes stay zero from the array's initial
            // value. compressLength marks where the bytes after the gap begin.
            addressByteCount += 2
            compressLength = addressByteCount
            if (pos == endIndex) {
                break
            }
        } else {
            // After the first group, each further group must be introduced by ':', or by '.' for
            // an IPv4 tail.
            if (addressByteCount != 0) {
                when {
                    input.regionMatches(pos, ":", 0, 1, ignoreCase = true) ->
                        pos += 1
                    input.regionMatches(pos, ".", 0, 1, ignoreCase = true)
                        -> {
                        // The group just read was really the first IPv4 octet, so decoding
                        // restarts at groupOffset over its two bytes. The four IPv4 bytes replace
                        // those two, hence +2 below.
                        val ipv4BytesDecoded = decodeIpv4Suffix(
                            input,
                            groupOffset,
                            endIndex,
                            address,
                            addressByteCount - 2
                        )
                        if (ipv4BytesDecoded) {
                            addressByteCount += 2
                            break
                        }
                        return null
                    }
                    else -> {
                        // Invalid character detected in the input
                        return null
                    }
                }
            }
        }

        // Decode hex word
        var value = 0
        groupOffset = pos
        while (pos < endIndex) {
            // A result of -1 ends the group.
            val hexDigit = p9.c_2.q(input[pos])
            if (hexDigit == -1) break
            value = value shl 4
            value += hexDigit
            pos++
        }
        val groupLength = pos - groupOffset
        if (groupLength == 0 || groupLength > 4) {
            // Empty or too long group
            return null
        }

        // Save result
        address[addressByteCount++] = (value ushr 8 and 0xff).toByte()
        address[addressByteCount++] = (value and 0xff).toByte()
    }

    // Fewer than 16 bytes is only valid with "::". For "1::2", 0002 sits at bytes 4..5, is copied
    // to 14..15, and bytes 4..13 are zeroed.
    if (addressByteCount != address.size) {
        if (compressLength == -1) {
            return null
        }

        // Return address compression
        System.arraycopy(
            address, compressLength,
            address, address.size - (addressByteCount - compressLength),
            addressByteCount - compressLength
        )

        Arrays.fill(address, compressLength, compressLength + (address.size - addressByteCount), 0)
    }

    return InetAddress.getByAddress(address)
}

/**
 * A null type or any type other than FOLDER, GRADE or TASK yields null, and mapNotNull drops such
 * children from their folder.
 */
fun buildGradeNode(node: TestNode2, courseId: String?): TestListItem? {
    return node.type?.let { type ->
        when (type) {
            TestNodeType.FOLDER -> {
                val subnodes = node.subnodesDeep?.mapNotNull { buildGradeNode(it, courseId) } ?: emptyList()

                // Null child values count as 0, so child values 2, null and 3.5 sum to 5.5.
                val subnodesRecursivePointsValue = subnodes
                    .map {
                        when (it) {
                            is TestFolderModel -> it.value
                            is TestNodeData -> it.value
                            else -> BigDecimal(0)
                        } ?: BigDecimal(0)
                    }
                    .fold(BigDecimal.valueOf(0)) { acc, bigDecimal -> acc + bigDecimal }

                TestFolderModel(
                    node.id ?: "",
                    StringUtils.toDisplayText(node.name, null, 2),
                    totalPoints(subnodes),
                    totalMaxPoints(subnodes),
                    visible = node.isVisibleForStudents ?: false,
                    subnodesRecursivePointsValue,
                    courseId = courseId ?: ""
                )

            }
            TestNodeType.GRADE -> {
                val grader = node.gradeNodeDetails?.studentGrade?.grader
                // Null name parts are skipped, so a grader with neither name yields an empty
                // string.
                val graderName = grader?.let { TextUtils.join(" ", listOfNotNull(it.firstName, it.lastName)) }

                TestGradesModel(
                    node.id,
                    StringUtils.toDisplayText(node.name, null, 2),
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
                val graderName = grader?.let { "${it.firstName} ${it.lastName}" }

                TestNodeData(
                    id = node.id,
                    name = StringUtils.toDisplayText(node.name, null, 2),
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
 * Parses exactly four dotted decimal octets from input[pos, limit) into address at addressOffset
 * and returns false otherwise.
 */
@Suppress("LongParameterList", "ComplexCondition")
private fun decodeIpv4Suffix(
    input: String,
    pos: Int,
    limit: Int,
    address: ByteArray,
    addressOffset: Int
): Boolean {
    var addressByteCount = addressOffset

    var index = pos
    while (index < limit) {
        // A fifth octet would run past the 16-byte address.
        if (addressByteCount == address.size) {
            return false
        }

        if (addressByteCount != addressOffset) {
            if (input[index] != '.') {
                return false
            }
            index++
        }

        // Decode IPv4 number and assign
        var value = 0
        val groupOffset = index
        while (index < limit) {
            val c = input[index]
            if (c !in '0'..'9') break
            // A digit after a leading 0 is rejected, so "01" fails but "0" alone is allowed.
            if (value == 0 && groupOffset != index) {
                return false
            }

            value = value * 10 + (c - '0')
            // Checked after each digit, so an octet fails as soon as it passes 255.
            if (value > 255) {
                // Value out of range
                return false
            }
            index++
        }
        val groupLength = index - groupOffset
        if (groupLength == 0) {
            // No digits
            return false
        }

        // Save result
        address[addressByteCount++] = value.toByte()
    }

    return addressByteCount == addressOffset + 4
}

private val HOST_INVALID_CHARS = charArrayOf(
    ' ', '#', '%', '/', ':', '?', '@', '[', '\\', ']'
)

/**
 * Control characters, DEL and every non-ASCII character count as invalid.
 */
private fun Char.isInvalidHostChar() =
    code <= 0x1f ||
    code >= 0x7f ||
    HOST_INVALID_CHARS.any { invalid -> this == invalid }

/**
 * Returns a lower-case canonical host, or null when the input is not a valid IPv6 literal
 * (bracketed or bare), IPv4 address or domain.
 */
fun String.toCanonicalHost(): String? {
    // Contains a colon? It's an IPv6 address.
    return if (contains(":")) {
        val inetAddress =
            if (
                startsWith("[") &&
                endsWith("]")
            ) {
                parseIpv6Address(this, 1, length - 1)
            } else {
                parseIpv6Address(this, 0, length)
            }
        inetAddress
            ?.address
            ?.let { address ->
                when {
                    address.size == 16 -> {
                        // Go through the address looking for the longest run of 0s. Each group is 2-bytes.
                        // A run must be longer than one group
                        var longestRunOffset = -1
                        var longestRunLength = 0
                        var i = 0
                        while (i < address.size) {
                            var currentRunOffset = i
                            while (
                                i < 16 &&
                                address[i] == 0.toByte() &&
                                address[i + 1] == 0.toByte()
                            ) {
                                i += 2
                            }

                            val currentRunLength = i - currentRunOffset
                            // Strict > keeps the first of equally long runs. The >= 4 needs two
                            // zero groups, so a lone zero group is written out in full.
                            if (
                                currentRunLength > longestRunLength &&
                                currentRunLength >= 4
                            ) {
                                longestRunOffset = currentRunOffset
                                longestRunLength = currentRunLength
                            }

                            // Skips the non-zero group that ended the run, or steps past the end.
                            i += 2
                        }

                        // Emit each 2-byte group in hex, separated by ':'. The longest run of zeros is "::".
                        var lowKey = g_2()
                        i = 0
                        while (i < address.size) {
                            if (i == longestRunOffset) {
                                lowKey.k0(':'.code)
                                i += longestRunLength

                                // A leading run gets its second ':' from the next group. A run
                                // reaching the end needs it here, so 2001:db8:0:0:0:0:0:1 becomes
                                // "2001:db8::1".
                                if (i == 16) {
                                    lowKey.k0(':'.code)
                                }
                            } else {
                                if (i > 0) {
                                    lowKey.k0(':'.code)
                                }

                                lowKey.k(
                                    (
                                        (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
                                    ).toLong()
                                )
                                i += 2
                            }
                        }

                        lowKey.b0()
                    }
                    address.size == 4 -> inetAddress.hostAddress
                    else -> throw AssertionError("Invalid IPv6 address: '$this'")
                }
            }
    } else {
        // IPv4 address, domain or invalid (shouldn't happen)
        try {
            val result = this
                .let {
                    // IDN.toASCII throws IllegalArgumentException on invalid labels, which is
                    // caught below. Locale.US keeps lower-casing free of locale rules such as the
                    // Turkish dotted I.
                    IDN.toASCII(it)
                }
                .toLowerCase(Locale.US)
            when {
                result.isEmpty() -> null
                result.any { it.isInvalidHostChar() } -> null
                else -> result
            }
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}

/**
 * Searches only the children, in index order, and the first hit wins. A child whose own id matches
 * counts, while this view itself is never matched.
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
 * References are followed. If the attribute does not resolve, the fresh TypedValue's data of 0 is
 * returned.
 */
fun Context.attributeColor(attribute: Int) = TypedValue().run {
    theme.resolveAttribute(attribute, this, true)
    data
}

fun calendarDayColor(pos: Calendar, calendarStyle: CalendarStyle, index: Int): Int {
    // Days without an entry in y fall back to f.
    val color = calendarStyle.y[pos] ?: calendarStyle.f
    // Calendar.MONTH is zero-based, so index runs from 0 to 11. Days from other months have their
    // color masked with k.
    return if (pos.get(Calendar.MONTH) == index) {
        color
    } else {
        color and calendarStyle.k
    }
}

fun applyDateLabelStyle(pos: Calendar, dateView: View, calendarStyle: CalendarStyle, index: Int) {
    val monthFont = dateView.findViewById<TextView>(R.id.dateLabel)

    monthFont.setTextColor(calendarDayColor(pos, calendarStyle, index))
    monthFont.setBackgroundColor(a_2.b(calendarStyle.z, android.R.color.transparent))
}


fun totalPoints(nodes: List<TestListItem>): BigDecimal {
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


fun totalMaxPoints(nodes: List<TestListItem>): BigDecimal {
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
