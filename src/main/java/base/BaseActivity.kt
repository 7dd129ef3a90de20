/*
 * Reads the default shared preferences and applies night mode, an optional theme overlay and the
 * locale from ColorPalette before the superclass creation step runs, so every subclass that keeps
 * calling super.onCreate starts in the stored look.
 */
package base

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import java.util.Locale
import oa.ColorPalette
import pl.edu.uj.mobilny.R

/**
 * An activity in the stored look: the "app_theme" setting (light, dark, systemDefault), the
 * alternative colours of "alt_theme" and the "language" setting.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Any value other than "light" or "dark", including a missing setting, falls back to
        // following the system.
        AppCompatDelegate.setDefaultNightMode(
            when (preferences.getString("app_theme", "systemDefault")) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
        if (preferences.getBoolean("alt_theme", false)) {
            theme.applyStyle(R.style.ThemeOverlay_Mobilny_Alt, true)
        }
        applyLanguage(ColorPalette.getLocale())
        // Everything above runs before super.onCreate, so the theme and configuration are set
        // before any layout a subclass inflates afterwards.
        super.onCreate(savedInstanceState)
    }

    @Suppress("DEPRECATION")
    private fun applyLanguage(locale: Locale) {
        Locale.setDefault(locale)
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
