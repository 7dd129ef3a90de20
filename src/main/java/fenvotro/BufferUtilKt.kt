package fenvotro

import ca.g_2
import ca.s_2
import ca.w_2

import java.io.EOFException

@JvmField
val HEX_DIGITS: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

@Throws(EOFException::class)
fun g_2.readUtf8Line(newline: Long): String {
  return when {
    // newline is the index of '\n'. For "ab\r\n", newline is 3, so "ab" is read and two bytes are
    // skipped.
    newline > 0 && T(newline - 1) == '\r'.code.toByte() -> {
      // Read everything until '\r\n', then skip the '\r\n'.
      val result = c0(newline - 1L)
      m(2L)
      result
    }

    else -> {
      // Read everything until '\n', then skip the '\n'.
      val result = c0(newline)
      m(1L)
      result
    }
  }
}

fun g_2.selectPrefix(
    options: s_2,
    selectTruncated: Boolean
): Int {
  // An empty buffer has no head segment, so nothing can match.
  val head: w_2 = c_4 ?: return if (selectTruncated) -2 else -1
  var s: w_2? = head
  var data: ByteArray = head.a
  var pos: Int = head.b
  var limit: Int = head.c

  val trie: IntArray = options.e
  var triePos = 0
  var prefixIndex = -1

  loop@ while (true) {
    // Each node starts with two ints: a negative scan length or a select choice count, then a
    // prefix index or -1.
    val scanOrSelect: Int = trie[triePos++]
    val possiblePrefixIndex: Int = trie[triePos++]
    if (possiblePrefixIndex != -1) {
      prefixIndex = possiblePrefixIndex
    }
    val nextStep: Int
    if (s == null) break@loop

    // Scan nodes.
    if (scanOrSelect < 0) {
      val scanByteCount: Int = -1 * scanOrSelect
      val trieLimit: Int = triePos + scanByteCount
      while (true) {
        val byte: Byte = data[pos++]
        val b: Int = byte.toInt() and 0xff
        if (b != trie[triePos++]) return prefixIndex // Fail 'cause we found a mismatch.
        val scanComplete: Boolean = triePos == trieLimit
        // Advance to another buffer segment as this one is exhausted.
        if (pos == limit) {
          s = s!!.f
          pos = s!!.b
          data = s.a
          limit = s.c
          // Segments form a ring, so reaching head again means every byte has been consumed.
          if (s === head) {
            if (!scanComplete) break@loop // We were exhausted before the scan completed.
            s = null // We were exhausted at the end of the scan.
          }
        }
        if (scanComplete) {
          // We matched all the bytes in a scan node. The next select node is the next step.
          nextStep = trie[triePos]
          break
        }
      }
    } else {
      // Select nodes.
      val byte: Byte = data[pos++]
      val b: Int = byte.toInt() and 0xff
      val selectChoiceCount: Int = scanOrSelect
      val selectLimit: Int = triePos + selectChoiceCount
      while (true) {
        if (triePos == selectLimit) return prefixIndex // Fail 'cause we didn't find a match.
        if (b == trie[triePos]) {
          // A select node lists its choice bytes first, then the same number of next-step values.
          nextStep = trie[triePos + selectChoiceCount]
          // Advance to another buffer segment as this one is exhausted.
          if (pos == limit) {
            s = s!!.f
            pos = s!!.b
            data = s.a
            limit = s.c
            if (s === head) {
              s = null
            }
          }
          break
        }
        triePos++
      }
    }

    // A non-negative step is the result, a negative one is the next trie position.
    if (nextStep >= 0) return nextStep
    triePos = -nextStep
  }

  // Getting here means the buffer ran out before the trie reached a result.
  if (selectTruncated) return -2
  return prefixIndex
}
