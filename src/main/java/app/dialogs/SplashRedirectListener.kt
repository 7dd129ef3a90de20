/*
 * Dialog click listener that opens SplashActivity in a new task and then closes the caller: an
 * activity context is finished, while any other context ends the whole process with exit code 0.
 */
package app.dialogs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import pl.edu.velvaro.mobilny.SplashActivity

/**
 * Listener for dialogs, redirecting to SplashActivity.
 */
class SplashRedirectListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        if (context is Activity) {
            context.finish()
        } else {
            Runtime.getRuntime().exit(0)
        }
    }
}
