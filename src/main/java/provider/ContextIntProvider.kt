package provider

import android.content.Context
import android.content.pm.PackageManager

/**
 * Keeps the application context from the start of the process and gives the app's version code.
 */
object ContextIntProvider {
    lateinit var context: Context
        private set

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * The installed app's version code, or 0 when the package manager does not know the package.
     */
    fun resolveVersion(context: Context): Int = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}
