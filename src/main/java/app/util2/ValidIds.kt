package app.util2

/**
 * isValidId in extension form.
 */
@JvmName("isValidIdExtension")
fun String?.isValidId(): Boolean = isValidId(this)
