package app.drawer

import android.content.Intent
import app.util2.showMessage
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getOauthAccessToken
import pl.edu.velvaro.mobilny.usosapi.parseOAuthTokens

/**
 * Finishes the sign-in after the authorize page's redirect: exchanges the request token and its
 * verifier for the access token, saves it and goes on to MainActivity. A failure clears the tokens
 * and shows the error on the login screen.
 */
object LoginRedirectCoroutine {

    suspend operator fun invoke(activity: LoginActivity) {
        try {
            val (token, tokenSecret) = parseOAuthTokens(getOauthAccessToken())
            UsosApi.setTokenParameters(token, tokenSecret)
            UsosApi.saveApiTokens(activity)
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        } catch (e: Exception) {
            UsosApi.clearApiTokens(activity)
            showMessage(activity.loginMessageLayout, R.string.message_response_error)
        }
    }
}
