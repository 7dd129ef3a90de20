/*
 * Wraps a GarleZoFragment as a function value that forwards a node id and result callback,
 * unchanged, to its loadNodeStatistics.
 */
package course.tests

import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.GarleZoFragment

internal class LoadNodeStatisticsReference(private val fragment: GarleZoFragment) :
    (String, (List<TestNodeStats>) -> Unit) -> Unit {
    override fun invoke(nodeId: String, callback: (List<TestNodeStats>) -> Unit) {
        fragment.loadNodeStatistics(nodeId, callback)
    }
}
