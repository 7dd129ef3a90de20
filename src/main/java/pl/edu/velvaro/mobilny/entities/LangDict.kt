package pl.edu.velvaro.mobilny.entities

import java.io.Serializable

/**
 * A text the server gives in both languages, e.g. {"en": "Closed", "pl": "Zamknięty"}; either may
 * be missing.
 */
data class LangDict(
    val en: String? = null,
    val pl: String? = null
) : Serializable
