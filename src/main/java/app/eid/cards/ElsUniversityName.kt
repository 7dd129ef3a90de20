/*
 * An immutable value holding a university name split into three lines of text.
 */
package app.eid.cards

data class ElsUniversityName(
        val line1: String,
        val line2: String,
        val line3: String
)
