/*
 * Serializable pair of optional Polish and English strings, built from a LangDict through
 * fromDict.
 */
package localization

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

data class LangDictModel(
        val pl: String? = null,

        val en: String? = null
) : Serializable {

    enum class Language {
        LANG_PL,
        LANG_EN
    }

    companion object {

        @JvmStatic
        fun fromDict(langDict: LangDict?): LangDictModel {
            return LangDictModel(langDict?.pl, langDict?.en)
        }
    }
}
