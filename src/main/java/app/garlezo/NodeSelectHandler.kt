/*
 * Turns a node id and expanded flag into a NodeVisibilityAction. The action receives this handler,
 * which carries the fragment and the optional node, and is launched through LifecycleScopes.
 */
package app.garlezo

import lifecycle.LifecycleScopes
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestTreeNode

class NodeSelectHandler(
    val fragment: TestNodesFragment,
    val node: TestTreeNode?
) : Function2<String, Boolean, Unit> {
    override fun invoke(nodeId: String, expanded: Boolean) {
        // Runs the visibility change in the fragment's lifecycle scope.
        LifecycleScopes.scopeOf(fragment).launchTask(NodeVisibilityAction(this, nodeId, expanded))
    }
}
