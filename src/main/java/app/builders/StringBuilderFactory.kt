/*
 * Builds a new StringBuilder that starts with the given text.
 */
package app.builders

object StringBuilderFactory {
    fun create(start: String): StringBuilder = StringBuilder(start)
}
