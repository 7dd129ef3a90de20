/*
 * Serializable term with an optional id and localized name, plus an orderKey that defaults to 0.
 */
package localization

import java.io.Serializable

data class TermModel(
        val id: String? = null,

        val name: LangDictModel? = null,

        val orderKey: Long = 0L
) : Serializable
