/*
 * When invoked, asks IntentHelper to launch a fixed app package using the fragment's context.
 */
package mcard.actions

import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

class OpenAppAction(
    val fragment: MCardFragment
) : () -> Unit {
    override fun invoke() {
        IntentHelper.launchPackage(
            fragment.requireContext(),
            "pl.nask.mobywatel"
        )
    }
}
