package course.tests

import androidx.fragment.app.Fragment
import lifecycle.LifecycleScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.usosapi.getTestsNodeStats

// Failed requests are reported to the callback as an empty list.
fun Fragment.loadNodeStatistics(
        nodeId: String,
        callback: (List<TestNodeStats>) -> Unit,
    ) {
    // Launched in this fragment's lifecycle scope, dispatched rather than run at once, so the
    // function returns before statistics arrive even when the answer comes at once.
    LifecycleScopes.scopeOf(this).launch(Dispatchers.Main) {
        val nodeStatistics: List<TestNodeStats> = runCatching {
            getTestsNodeStats(nodeId)
        }.getOrNull() ?: listOf()

        // Receives either the results or an empty list, never null.
        callback(nodeStatistics)
    }
}
