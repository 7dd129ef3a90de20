/*
 * Builds the home screen state from a single API info query for the mcards_support field. A failed
 * call or a missing value yields false instead of an error.
 */
package pl.edu.velvaro.mobilny.mobywatel

import android.os.Bundle
import state.MObywatelState
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo

class MObywatelViewModel(arguments: Bundle) : UsosViewModel<MObywatelState>(arguments) {
    override val isCacheEnabled: Boolean get() {
        return available
    }

    val available = true

    override suspend fun downloadModel(): MObywatelState {
        return MObywatelState(
            runCatching {
                getUsosApiInfo(listOf("mcards_support"))
            }.getOrNull()?.mcardsSupport ?: false
        )
    }
}
