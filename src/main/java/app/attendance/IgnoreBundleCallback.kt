/*
 * A Bundle callback that ignores its argument and does nothing when invoked.
 */
package app.attendance

import android.os.Bundle

object IgnoreBundleCallback : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
    }
}
