package app.util2

import android.content.Context

/**
 * Whether the app [targetPackage] is installed on this device.
 */
fun Context.isPackageInstalled(targetPackage: String): Boolean = IntentHelper.isPackageInstalled(this, targetPackage)
