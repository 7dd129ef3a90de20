/*
 * Accepts a Bundle and returns without reading or changing it.
 */
package app.registration.switchmap

import android.os.Bundle

internal object NoOpBundleLambda3 : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {}
}
