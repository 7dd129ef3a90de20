/*
 * Wraps loadNodeStatistics on a TestNodesFragment as a plain function value that takes a node id
 * and a result callback and passes both on unchanged.
 */
package app.garlezo

import course.tests.loadNodeStatistics
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment

class LoadNodeStatisticsReference(private val fragment: TestNodesFragment)
    : ((String, (result: Any?) -> Unit) -> Unit) {
    override fun invoke(nodeId: String, callback: (result: Any?) -> Unit) {
        fragment.loadNodeStatistics(nodeId, callback)
    }
}
