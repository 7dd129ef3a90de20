/*
 * Runs the OAuth sign-in in two passes through this activity. startLogin fetches a request token,
 * stores it in UsosApi and opens the authorize URL in a custom tab. The browser then redirects
 * back here with a "pl.edu.uj.mobilny" scheme URI, and onCreate stores the token and verifier
 * before launching LoginRedirectCoroutine. Intent extras choose a reason message, auto sign-in and
 * custom scopes.
 */
package pl.edu.velvaro.mobilny

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.drawer.LoginRedirectCoroutine
import app.util2.IntentHelper
import app.util2.showMessage
import kotlinx.coroutines.launch
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.apiRedirectUrl
import pl.edu.velvaro.mobilny.usosapi.getOauthRequestToken
import pl.edu.velvaro.mobilny.usosapi.parseOAuthTokens

class LoginActivity : AppCompatActivity() {

    companion object {
        const val NO_REASON = 0
    }

    internal var loginMessageLayout: FrameLayout? = null
    internal var loginReason: TextView? = null
    internal var autoSignIn = false

    /**
     * Back moves the whole task to the background instead of finishing this activity.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        findViewById<View>(R.id.textViewLogin).setOnClickListener {
            startLogin()
        }

        loginMessageLayout = findViewById<FrameLayout>(R.id.layoutLoginMessage)
        loginReason = findViewById<TextView>(R.id.login_reason)

        // LOGIN_REASON holds a string resource id, and NO_REASON (0) keeps the layout's default
        // text.
        val reason = intent.getIntExtra("LOGIN_REASON", NO_REASON)
        autoSignIn = intent.getBooleanExtra("AUTO_SIGN_IN", false)

        if (reason != NO_REASON) {
            loginReason?.setText(getString(reason))
        }

        val data = intent.data
        // Any other data URI, or none, skips this branch, so auto sign-in can still start.
        if (data != null && data.scheme == "pl.edu.uj.mobilny") {
            val error = data.getQueryParameter("error")
            // An error parameter in the redirect stores nothing and starts no coroutine, which
            // leaves the login screen showing.
            if (error == null) {
                try {
                    UsosApi.setTokenParameters(data.getQueryParameter("oauth_token"), verifier = data.getQueryParameter("oauth_verifier"))
                } catch (e : Throwable) {
                    UsosApi.clearApiTokens(this@LoginActivity)
                }
                lifecycleScope.launch { LoginRedirectCoroutine(this@LoginActivity) }
            }
        } else if (autoSignIn) {
            startLogin()
        }
    }

    fun startLogin() {
        UsosApi.clearApiTokens(this)

        // The SCOPES extra is cast unchecked to List<String>, and when it is absent the default
        // scopes are used.
        val customScopes : List<String>? = intent.getSerializableExtra("SCOPES") as List<String>?
        val scopes : List<String> = customScopes ?: UsosApi.getDefaultScopes()

        val loginButton = findViewById<View>(R.id.textViewLogin)
        // The button stays disabled while the request runs and is enabled again on both success
        // and failure.
        loginButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val res = getOauthRequestToken(apiRedirectUrl, scopes)
                val (token, tokenSecret) = parseOAuthTokens(res)
                UsosApi.setTokenParameters(token, tokenSecret)
                // FLAG_ACTIVITY_NO_ANIMATION is passed only for auto sign-in; otherwise the flag
                // list is empty.
                IntentHelper.startCustomTabIntent(this@LoginActivity, UsosApi.authorizeUrl, listOf(Intent.FLAG_ACTIVITY_NO_ANIMATION).takeIf { autoSignIn } ?: emptyList(), false)
                loginButton.isEnabled = true
            } catch (e: Exception) {
                // Any failure shows an error message and clears the partly set tokens.
                showMessage(loginMessageLayout, R.string.message_response_error)
                e.localizedMessage
                UsosApi.clearApiTokens(this@LoginActivity)
                loginButton.isEnabled = true
            }
        }
    }
}
