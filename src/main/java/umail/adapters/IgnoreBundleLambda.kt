/*
 * A click callback that takes a Bundle and ignores it.
 */
package umail.adapters

import android.os.Bundle

object IgnoreBundleLambda : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
    }
}
