package store

/**
 * Flags of the current session that live as long as the process.
 */
object SessionFlags {
    var restored: Boolean = false
}
