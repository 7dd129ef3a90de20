package oa

import androidx.preference.PreferenceManager
import java.util.Locale
import pl.edu.velvaro.mobilny.MusosApplication

/**
 * App-wide settings read in many places: the class-type colours loaded at start and the
 * language of the interface (the "language" setting, else the device's).
 */
object ColorPalette {
    val colorsByClassType: MutableMap<String, Int> = HashMap()

    val colors: Map<String, Int>
        get() = colorsByClassType

    fun getLocale(): Locale {
        val language = try {
            PreferenceManager.getDefaultSharedPreferences(MusosApplication.app).getString("language", null)
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        return if (language.isNullOrEmpty()) Locale.getDefault() else Locale(language)
    }

    fun currentLocale(): Locale = getLocale()

    /**
     * The language code sent to the API with requests that take one.
     */
    val token: String
        get() = getLocale().language
}
