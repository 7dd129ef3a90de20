package pl.edu.velvaro.mobilny.nfc

/**
 * A command APDU's instruction byte: SELECT, or one the card does not answer.
 */
enum class Instruction(val code: Int) {
    SELECT(0xA4),
    OTHER(-1);

    companion object {
        fun of(code: Int): Instruction = values().firstOrNull { it.code == code } ?: OTHER
    }
}
