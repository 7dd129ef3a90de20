/*
 * Hands the fragment's context and a fixed package name to IntentHelper.openPlayStore when
 * invoked.
 */
package mcard.actions

import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

class OpenAppStoreAction(
    val fragment: MCardFragment
) : () -> Unit {
    override fun invoke() {
         IntentHelper.openPlayStore(
             fragment.requireContext(),
            "pl.nask.mobywatel"
        )
    }
}
