package pl.edu.velvaro.mobilny.nfc

/**
 * The first byte of a response APDU's status word (ISO/IEC 7816-4); the second is 00.
 */
enum class StatusWord(val value: Int) {
    SUCCESS(0x90),
    CLASS_NOT_SUPPORTED(0x6E),
    INSTRUCTION_NOT_SUPPORTED(0x6D),
    ERROR(0x6F)
}
