/*
 * Works like OpenAppStoreAction, but passes a MObywatelFragment's context and the same package
 * name to IntentHelper.openPlayStore.
 */
package mcard.actions

import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.mobywatel.MObywatelFragment

class OpenAppStoreFromHomeAction(
    val fragment: MObywatelFragment
) : () -> Unit {
    override fun invoke() {
         IntentHelper.openPlayStore(
             fragment.requireContext(),
            "pl.nask.mobywatel"
        )
    }
}
