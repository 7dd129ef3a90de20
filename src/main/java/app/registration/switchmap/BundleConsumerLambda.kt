/*
 * Singleton (Bundle) -> Unit function object whose invoke ignores its argument.
 */
package app.registration.switchmap

import android.os.Bundle

object BundleConsumerLambda  : (Bundle) -> Unit {
	override fun invoke(bundle: Bundle) {
	}
}
