/*
 * Builds the app's settings screen in code and reacts when the user changes some of its stored
 * values. onCreatePreferences creates every row, sets the screen, registers this fragment as the
 * listener on the screen's SharedPreferences, and looks up the KeyguardManager.
 * onSharedPreferenceChanged then uses that manager to turn the screen lock switch back off where
 * it cannot work, marks the dashboard for reload when the face setting changes, and asks for a
 * restart after a theme or language change. The listener is removed in onDestroy, so registration
 * and removal follow the fragment's lifecycle.
 */
package pl.edu.velvaro.mobilny.preferences

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.dialogs.SplashRedirectListener
import ui.SnackbarUtils
import pl.edu.uj.mobilny.R
import store.ApiVersionStore

class AppSettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * onPrepareOptionsMenu is only called because setHasOptionsMenu(true) is set in
     * onCreatePreferences; it hides the search action if the menu has one.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    /**
     * Read by onSharedPreferenceChanged. If the service lookup gives null, a checked screen lock
     * is unchecked again on M and above, because null isDeviceSecure is not true.
     */
    private var keyguardManager: KeyguardManager? = null

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        activity?.findViewById<Toolbar?>(R.id.toolbar)
            ?.setTitle(R.string.navigation_settings)

        setHasOptionsMenu(true)

        val screen = preferenceManager.createPreferenceScreen(context)

        // listOfNotNull drops the accessibility declaration row when its URL string is blank or
        // there is no context, so that row may be missing. The keys set here are the ones
        // onSharedPreferenceChanged compares against, so renaming one silently ends its reaction.
        val preferences = listOfNotNull(
            SwitchPreference(context).apply {
                key = "crashlytics_enabled"
                title = context.getString(R.string.settings_crashlytics_title)
                summary =
                    context.getString(R.string.settings_crashlytics_description)
                setDefaultValue(true)
            },

            SwitchPreference(context).apply {
                key = "hide_my_face"
                title = context.getString(R.string.hide_my_face_title)
                summary = context.getString(R.string.hide_my_face_description)
                setDefaultValue(false)
            },

            ListPreference(context).apply {
                key = "language"
                title = context.getString(R.string.settings_language)
                summary = context.getString(R.string.settings_language_summary)
                // The entries and entryValues arrays pair by index, so "Polski" stores "pl".
                // Language has no default value, so nothing is stored until the user picks one.
                entries = arrayOf("Polski", "English")
                entryValues = arrayOf("pl", "en")
            },


            ListPreference(context).apply {
                key = "mail_send_method"
                title = context.getString(R.string.mail_send_title)
                entries = context.resources.getStringArray(R.array.mail_send_method)
                // These values pair by index with the mail_send_method resource array, so that
                // array needs three labels in this order.
                entryValues = arrayOf(
                    "umail",
                    "native",
                    "ask"
                )
                setDefaultValue("ask")
            },

            ListPreference(context).apply {
                key = "app_theme"
                title = context.getString(R.string.app_theme)
                entries = context.resources.getStringArray(R.array.app_themes)
                entryValues = arrayOf("light", "dark", "systemDefault")
                setDefaultValue("systemDefault")
            },

            SwitchPreference(context).apply {
                key = "screenlock"
                title = context.getString(R.string.settings_screenlock_title)
                summary = context.getString(R.string.settings_screenlock_description)
                setDefaultValue(false)
            },

            Preference(context).apply {
                // A non-persistent row stores nothing and fires no change callback; tapping it
                // only starts its ACTION_VIEW intent.
                isPersistent = false
                title = context.getString(R.string.settings_usos_api)
                summary = context.getString(R.string.settings_usos_api_summary)
                intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://apps.university.example/apps/")
                )
            },

            Preference(context).apply {
                isPersistent = false
                title = context.getString(R.string.settings_privacy_policy)
                intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.settings_privacy_policy_url))
                )
            },

            context?.getString(R.string.settings_accessibility_declaration_url)?.takeIf { it.isNotBlank() }
                ?.let { url ->
                    Preference(context).apply {
                        isPersistent = false
                        title = context.getString(R.string.settings_accessibility_declaration)
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    }
                },

            Preference(context).apply {
                isPersistent = false
                title = context.getString(R.string.settings_write_to_us)
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:webmaster@university.example"))
            }
        )

        preferences.forEach {
            // Drops the left gap kept for icons, as no row here sets one.
            it.isIconSpaceReserved = false
            screen.addPreference(it)
        }
        preferenceScreen = screen
        // Registered after preferenceScreen is assigned, so the listener watches the store the
        // switches write to.
        preferenceScreen?.sharedPreferences?.let {
            it.registerOnSharedPreferenceChangeListener(this)
        }

        val screenLockPreference = findPreference<Preference>("screenlock")
        screenLockPreference?.let {
            // The screen lock switch shows only on API 23 (M) and above, where
            // KeyguardManager.isDeviceSecure exists.
            val showScreenLockPreference = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            if (it.isVisible != showScreenLockPreference) {
                it.isVisible = showScreenLockPreference
            }
        }

        keyguardManager =
            context?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
    }

    override fun onDestroy() {
        // Mirrors the registration in onCreatePreferences; without it the preferences would keep
        // calling this destroyed fragment.
        preferenceScreen?.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    /**
     * Runs after the new value is saved, also for the isChecked = false set below. That second
     * call finds the switch unchecked and does nothing more.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == "screenlock") {
            val screenLockPreference = findPreference<Preference>("screenlock") as? SwitchPreference
            // Only turning the lock on is checked, and turning it off always passes. Example: on
            // an API 28 device with no PIN, pattern or password, isDeviceSecure is false, so the
            // switch flips back and a snackbar asks for one.
            if (screenLockPreference?.isChecked == true) {
                // Below M the value is cleared without any message.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    screenLockPreference.isChecked = false
                } else if (keyguardManager?.isDeviceSecure != true) {
                    // the screen lock requires a secured device
                    screenLockPreference.isChecked = false
                    SnackbarUtils.show(
                        view,
                        R.string.settings_screenlock_pin_required
                    )
                }
            }
        } else if (key == "hide_my_face") {
            // The dashboard's card keeps the user model built at its download: load it again.
            ApiVersionStore.put(ApiVersionStore.Key.REFRESH_DASHBOARD, true)
        } else if (listOf("app_theme", "language").contains(key)) {
            // Without a context the new value stays saved, but no dialog is shown.
            val context = context ?: return
            AlertDialog.Builder(context).apply {
                setMessage(R.string.app_restart_required)
                // The new theme or language is already stored when this dialog appears. It offers
                // only the OK button, whose click is handled by SplashRedirectListener.
                setPositiveButton(R.string.menu_action_ok, SplashRedirectListener(context))
            }.show()
        }
    }

}
