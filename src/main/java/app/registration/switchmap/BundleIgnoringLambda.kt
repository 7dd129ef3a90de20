/*
 * Stateless singleton callback that accepts a Bundle and performs no action.
 */
package app.registration.switchmap

import android.os.Bundle

object BundleIgnoringLambda : (Bundle) -> Unit {
	override fun invoke(bundle: Bundle) {
	}
}
