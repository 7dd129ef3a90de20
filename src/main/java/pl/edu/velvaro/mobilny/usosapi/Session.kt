package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import android.content.Intent
import localization.UserModel
import store.ApiVersionStore
import pl.edu.velvaro.mobilny.LoginActivity

/**
 * Loads the saved tokens; true when there is a session to use.
 */
fun isUserLoggedInApi(context: Context): Boolean {
    UsosApi.loadSavedApiTokens(context)
    return UsosApi.hasTokens
}

/**
 * Forgets the signed-in user and what is stored for them and deletes the cached answers; true when
 * every cached file went.
 */
fun deleteAllUserData(context: Context): Boolean {
    UserModel.currentUser = null
    userFaculties = null
    ApiVersionStore.clearUserData()
    return context.cacheDir.listFiles().orEmpty().all { it.deleteRecursively() }
}

/**
 * Opens the sign-in screen, e.g. when a call failed with ApiAuthenticationException. scopes
 * replace the default scopes, reason is a string shown there, autoSignIn starts the sign-in at
 * once, and clearTask drops the app's other screens.
 */
fun fragmentNeedLogin(
    context: Context?,
    scopes: List<String>? = null,
    reason: Int = LoginActivity.NO_REASON,
    autoSignIn: Boolean = false,
    clearTask: Boolean = true
) {
    if (context == null) return
    val intent = Intent(context, LoginActivity::class.java)
        .putExtra("LOGIN_REASON", reason)
        .putExtra("AUTO_SIGN_IN", autoSignIn)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or if (clearTask) Intent.FLAG_ACTIVITY_CLEAR_TASK else 0)
    scopes?.let { intent.putExtra("SCOPES", ArrayList(it)) }
    context.startActivity(intent)
}

@JvmName("fragmentNeedLoginFrom")
fun Context.fragmentNeedLogin(scopes: List<String>?, reason: Int, autoSignIn: Boolean, clearTask: Boolean) =
    fragmentNeedLogin(this, scopes, reason, autoSignIn, clearTask)
