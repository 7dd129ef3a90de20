/*
 * Changes a test node's visibility on the server and then refreshes the handler's fragment. An
 * authentication failure sends the user to login instead of refreshing. Any other ApiException
 * shows a snackbar and still refreshes.
 */
package app.garlezo

import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.changeNodeVisibility
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

class NodeVisibilityAction(
        private val handler: NodeSelectHandler,
        private val nodeId: String,
        private val visible: Boolean
) {
    suspend fun run() {
        try {
            // The `!!` throws NullPointerException when the handler has no node. Neither catch
            // below handles that exception.
            changeNodeVisibility(nodeId, handler.node?.type!!, visible)
            handler.fragment.refreshData()
        } catch (e: ApiAuthenticationException) {
            fragmentNeedLogin(handler.fragment.context)
        } catch (e: ApiException) {
            FragmentNavigator.showSnackbar(handler.fragment.binding.root,
                    R.string.fragment_employee_tests_visibility_change_error)
            handler.fragment.refreshData()
        }
    }
}
