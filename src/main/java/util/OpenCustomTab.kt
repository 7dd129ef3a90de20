package util

import android.app.Activity
import android.content.Intent
import app.util2.IntentHelper

/**
 * Opens url in a browser tab; newTask starts it in a task of its own.
 */
fun Activity.openCustomTab(url: String, newTask: Boolean = false): Boolean =
    IntentHelper.startCustomTabIntent(this, url, if (newTask) listOf(Intent.FLAG_ACTIVITY_NEW_TASK) else emptyList())
