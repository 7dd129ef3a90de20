/*
 * Launches the same fixed package as OpenAppAction, but with a MObywatelFragment's context, when
 * invoked.
 */
package mcard.actions

import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.mobywatel.MObywatelFragment

class OpenAppFromHomeAction(
    val fragment: MObywatelFragment
) : () -> Unit {
    override fun invoke() {
        IntentHelper.launchPackage(
            fragment.requireContext(),
            "pl.nask.mobywatel"
        )
    }
}
