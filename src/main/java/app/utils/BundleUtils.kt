/*
 * Builds argument Bundles through androidx bundleOf and writes log lines through android.util.Log;
 * the object keeps no state, and the two top-level helpers at the end send their messages through
 * it with the fixed tag "Mobile USOS".
 */
package app.utils

import android.os.Bundle
import android.util.Log

/**
 * Bundles of fragment arguments, and the app's log lines.
 */
object BundleUtils {
    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)

    fun toBundle(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

    fun createBundle(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

    fun create(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

    fun log(priority: Int, tag: String, message: String) {
        Log.println(priority, tag, message)
    }

    fun log(tag: String, message: String, isError: Boolean) {
        log(if (isError) Log.ERROR else Log.DEBUG, tag, message)
    }

    /**
     * message.toString() on a null message gives the text "null", so a null is logged rather than
     * failing.
     */
    fun logError(message: String?) {
        log(Log.ERROR, "Mobile USOS", message.toString())
    }
}

fun log(message: String?) = BundleUtils.log(Log.DEBUG, "Mobile USOS", message.toString())

fun String?.logError() = BundleUtils.logError(this)
