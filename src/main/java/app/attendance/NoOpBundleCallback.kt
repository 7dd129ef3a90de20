/*
 * A shared Bundle callback whose invoke leaves the bundle untouched and returns.
 */
package app.attendance

import android.os.Bundle

object NoOpBundleCallback : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
    }
}
