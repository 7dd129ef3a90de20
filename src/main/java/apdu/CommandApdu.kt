package apdu

import pl.edu.velvaro.mobilny.nfc.Instruction

/**
 * A command APDU as a reader sends it: class, instruction, P1, P2, then optionally Lc, the data
 * and Le. Fewer than the four header bytes, or data running past the command's end, is malformed
 * (IllegalArgumentException).
 */
class CommandApdu(apdu: ByteArray) {
    val cla: Int
    val instruction: Instruction

    init {
        require(apdu.size >= 4) { "APDU shorter than its header" }
        require(apdu.size <= 5 || 5 + (apdu[4].toInt() and 0xff) <= apdu.size) { "APDU data past its end" }
        cla = apdu[0].toInt() and 0xff
        instruction = Instruction.of(apdu[1].toInt() and 0xff)
    }
}
