/*
 * Suspending callable whose invocation only delegates to the owner fragment's makeOrder.
 */
package pl.edu.velvaro.mobilny.mobywatel

class MCardFragmentRefreshAction(
    private val owner: MCardFragment
) {
    suspend operator fun invoke() {
        owner.makeOrder()
    }
}
