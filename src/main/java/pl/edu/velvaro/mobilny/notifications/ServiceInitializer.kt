package pl.edu.velvaro.mobilny.notifications

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * What a service started without the app's screens (a push message) needs first: Firebase. Without
 * its configuration initializeApp gives null; a failure is ignored.
 */
object ServiceInitializer {
    fun init(context: Context) {
        runCatching { FirebaseApp.initializeApp(context) }
    }
}
