/*
 * Gates app startup behind a splash screen. When the "screenlock" preference is on and the device
 * is secured, it first asks for the device credential. It then runs a coroutine that asks once for
 * Crashlytics consent, fetches the server API version and checks it against a supported range, and
 * waits at least three seconds. Finally it opens the main screen or the login screen. The
 * pinPending and navigationBlocked flags are shared between the lifecycle callbacks and that
 * coroutine, so a pause can stop the coroutine from opening the next screen.
 */
package pl.edu.velvaro.mobilny

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.preference.PreferenceManager
import app.util2.FragmentNavigator
import app.utils.compareVersions
import base.BaseActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import oa.ColorPalette
import store.ApiVersionStore
import lifecycle.LifecycleScopes
import provider.ContextIntProvider
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo

class SplashActivity : BaseActivity() {
    /**
     * True only while the credential screen is shown, so the pause caused by that screen does not
     * finish this activity.
     */
    private var pinPending = false
    private var logoClickCount = 0
    private lateinit var preferences: SharedPreferences
    /**
     * Set by onPause or by an unsupported API version. When true, the coroutine skips opening the
     * main or login screen but still finishes.
     */
    private var navigationBlocked: Boolean = false

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        // Loads the object so that it is initialized early
        ColorPalette

        // The third tap flips "alt_theme" and restarts the splash. The check is for exactly 3, so
        // later taps do nothing while this instance is finishing.
        findViewById<ImageView>(R.id.app_logo).setOnClickListener {
            logoClickCount++
            if (logoClickCount == 3) {
                val pref = PreferenceManager.getDefaultSharedPreferences(this)
                val altTheme = pref.getBoolean("alt_theme", false)
                val editor = pref.edit()
                editor.putBoolean("alt_theme", !altTheme)
                editor.apply()

                val intent = Intent(this, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        }

        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // isDeviceSecure needs API 23, so older devices skip the prompt. A null credential intent
        // also falls through to normal startup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (preferences.getBoolean("screenlock", false) && km.isDeviceSecure) {
                val intent = km.createConfirmDeviceCredentialIntent(
                    this.getString(R.string.splash_activity_pin_title),
                    this.getString(R.string.splash_activity_pin_description)
                )
                if (intent != null) {
                    pinPending = true
                    this.startActivityForResult(intent, 123)
                } else {
                    launchStartup()
                }
            } else {
                launchStartup()
            }
        } else {
            launchStartup()
        }
    }

    /**
     * Leaving the splash for any reason other than the credential prompt ends it. The flag keeps
     * the still-running coroutine from navigating afterwards.
     */
    override fun onPause() {
        super.onPause()
        if (!pinPending) {
            navigationBlocked = true
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123) {
            pinPending = false
            // A cancelled or failed confirmation finishes without starting anything.
            if (resultCode == Activity.RESULT_OK) {
                launchStartup()
            } else {
                finish()
            }
        }
    }

    private fun launchStartup() {
        LifecycleScopes.scopeOf(this).launch {
            // Both tasks run alongside the dialog and the network call, so the delay only sets a
            // minimum display time. For example, if the info request takes 1 s, the await waits
            // about 2 s more.
            val deferredDelay: Deferred<Unit> = async { delay(3000) }
            val deferredContext = async { ContextIntProvider.resolveVersion(this@SplashActivity.applicationContext) }

            // Ask user about Crashlytics once, then store their choice in preferences
            if (!preferences.contains("crashlytics_enabled")) {
                val crashlyticsChoice = FragmentNavigator.showPopupAskDialog(
                    this@SplashActivity.supportFragmentManager,
                    getString(R.string.settings_crashlytics_ask)
                )
                preferences.edit().putBoolean("crashlytics_enabled", crashlyticsChoice).apply()
            }

            var serverVersion: String? = null
            try {
                // Any failure, network or otherwise, leaves the value null so the stored version
                // is used instead.
                serverVersion = getUsosApiInfo().machineVersion
            } catch (_: Throwable) {}

            deferredDelay.await()

            // Falls back to the last stored version. If nothing was ever stored, the version check
            // is skipped entirely.
            serverVersion = serverVersion ?: ApiVersionStore.get(ApiVersionStore.PreferenceKey.API_VERSION) as String?

            if (serverVersion != null) {
                ApiVersionStore.set(ApiVersionStore.PreferenceKey.API_VERSION, serverVersion)

                val compare = compareVersions(serverVersion, "7.0.0.0-0")
                val versionCheck = if (compare > 0) 1 else if (compareVersions(serverVersion, "6.4.0.0-0") < 0) -1 else 0
                if (versionCheck != 0) {
                    // blocking initialization if application don't support current API version
                    navigationBlocked = true
                    val intent = Intent(this@SplashActivity, BadApiVersionActivity::class.java)
                    if (versionCheck < 0) {
                        intent.putExtra("ERROR_TITLE", getString(R.string.api_version_too_low))
                        intent.putExtra("ERROR_DESCRIPTION", getString(R.string.api_version_too_low_description))
                    } else {
                        intent.putExtra("ERROR_TITLE", getString(R.string.api_version_too_high))
                        intent.putExtra("ERROR_DESCRIPTION", getString(R.string.api_version_too_high_description))
                    }
                    startActivity(intent)
                }
            }

            // Version resolution must finish before tokens are loaded and the next screen starts.
            deferredContext.await()

            if (!navigationBlocked) {
                UsosApi.loadSavedApiTokens(this@SplashActivity.applicationContext)
                if (UsosApi.hasTokens) {
                    // user is logged in
                    val extras = intent.extras
                    val mainIntent = Intent(this@SplashActivity, MainActivity::class.java)
                    // The extras (a notification's target) are forwarded as they are.
                    if (extras != null) {
                        mainIntent.putExtras(extras)
                    }
                    startActivity(mainIntent)
                } else {
                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                }
            }
            // Runs on every path, including a blocked one, so the splash never stays on the back
            // stack.
            finish()
        }
    }
}
