/*
 * Appends a suffix to a text by plain string concatenation.
 */
package app.text

object StringConcat {
    fun withSuffix(text: String, suffix: String): String = text + suffix
}
