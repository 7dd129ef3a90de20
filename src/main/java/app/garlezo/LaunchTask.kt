package app.garlezo

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs a node's visibility change in this lifecycle scope (cancelled with it).
 */
fun LifecycleCoroutineScope.launchTask(action: NodeVisibilityAction): Job = launch { action.run() }
