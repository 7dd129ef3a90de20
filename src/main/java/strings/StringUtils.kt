/*
 * Turns nullable two-language dictionaries and plain strings into display text. Every dictionary
 * overload ends in localization.localized, and every plain-string overload maps null to "". The
 * nullable, fallback and trimmed variants then change only how an empty result is returned. The
 * gendered helpers pass the context and user to GenderedStringRes.getString.
 */
package strings

import android.content.Context
import app.util2.GenderedStringRes
import localization.LangDictModel
import localization.UserModel
import localization.localized
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Texts for display. Every two-language text goes through the one localisation rule
 * (localization.localized); the many names here are the ones callers use for it.
 */
object StringUtils {
    fun localized(dict: LangDict?): String = dict.localized()
    fun localized(dict: LangDictModel?): String = dict.localized()
    /**
     * Plain text needs no localising; null becomes "" so that every String overload returns a
     * non-null value.
     */
    fun localized(text: String?): String = text ?: ""

    fun localize(dict: LangDict?): String = localized(dict)
    fun localize(dict: LangDictModel?): String = localized(dict)
    fun localize(text: String?): String = localized(text)

    fun localizedText(dict: LangDict?): String = localized(dict)
    fun localizedText(dict: LangDictModel?): String = localized(dict)

    fun dictText(dict: LangDict?): String = localized(dict)

    fun orDefault(dict: LangDict?): String = localized(dict)
    fun orDefault(dict: LangDictModel?): String = localized(dict)

    fun orDefaultText(dict: LangDict?): String = localized(dict)

    fun orEmpty(dict: LangDict?): String = localized(dict)
    fun orEmpty(dict: LangDictModel?): String = localized(dict)
    fun orEmpty(text: String?): String = localized(text)

    fun valueOrEmpty(dict: LangDict?): String = localized(dict)
    fun valueOrEmpty(dict: LangDictModel?): String = localized(dict)
    fun valueOrEmpty(text: String?): String = localized(text)

    fun format(dict: LangDict?): String = localized(dict)
    fun format(dict: LangDictModel?): String = localized(dict)

    fun formatText(dict: LangDict?): String = localized(dict)

    /**
     * normalize and cleanText do no trimming and no cleaning; they return localized's result as it
     * is.
     */
    fun normalize(dict: LangDict?): String = localized(dict)
    fun normalize(text: String?): String = localized(text)

    fun cleanText(dict: LangDict?): String = localized(dict)
    fun cleanText(text: String?): String = localized(text)

    fun toDisplayText(dict: LangDict?): String = localized(dict)

    fun nonNullTitle(dict: LangDict?): String = localized(dict)
    fun nonNullTitle(text: String?): String = localized(text)

    /**
     * The localised text, or null when there is none.
     */
    fun localizeNullable(dict: LangDict?): String? = localized(dict).ifEmpty { null }

    /**
     * The localised text, or [fallback] when there is none.
     */
    fun localizedOr(dict: LangDict?, fallback: String): String = localized(dict).ifEmpty { fallback }

    /**
     * Trimming runs after localising, so a text of only spaces becomes "", and trimmedOrNull then
     * turns it into null; for example " " gives "" and then null.
     */
    fun trimmedOrEmpty(dict: LangDict?): String = localized(dict).trim()
    fun trimmedOrEmpty(dict: LangDictModel?): String = localized(dict).trim()
    fun trimmedOrEmpty(text: String?): String = localized(text).trim()

    fun trimmedOrNull(dict: LangDict?): String? = trimmedOrEmpty(dict).ifEmpty { null }
    fun trimmedOrNull(dict: LangDictModel?): String? = trimmedOrEmpty(dict).ifEmpty { null }
    fun trimmedOrNull(text: String?): String? = trimmedOrEmpty(text).ifEmpty { null }

    /**
     * The text of [texts] for the user's sex.
     */
    fun genderedString(context: Context, user: UserModel, texts: GenderedStringRes): String = texts.getString(context, user)

    /**
     * getGenderedString and formatMessage both return exactly what genderedString returns.
     */
    fun getGenderedString(context: Context, user: UserModel, texts: GenderedStringRes): String = genderedString(context, user, texts)

    fun formatMessage(context: Context, user: UserModel, texts: GenderedStringRes): String = genderedString(context, user, texts)
}
