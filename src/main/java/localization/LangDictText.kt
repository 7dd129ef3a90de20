package localization

import oa.ColorPalette
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * The text of a two-language pair in the interface's language: Polish when the app speaks
 * Polish, else English; the other language when that one is missing; "" when both are.
 */
fun localizedText(pl: String?, en: String?): String {
    val polish = ColorPalette.getLocale().language == "pl"
    val first = if (polish) pl else en
    val second = if (polish) en else pl
    return first.takeUnless { it.isNullOrEmpty() } ?: second ?: ""
}

fun LangDict?.localized(): String = localizedText(this?.pl, this?.en)

fun LangDictModel?.localized(): String = localizedText(this?.pl, this?.en)

@JvmName("localizedOf")
fun localized(dict: LangDict?): String = dict.localized()

@JvmName("localizedOf")
fun localized(dict: LangDictModel?): String = dict.localized()
