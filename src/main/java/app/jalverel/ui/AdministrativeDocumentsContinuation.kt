@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.jalverel.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsFragment

/**
 * Keeps the locals of awaitDocuments between suspension points so the call can pick up where it
 * stopped.
 */
internal class AdministrativeDocumentsContinuation(val fragment: AdministrativeDocumentsFragment, completion: Continuation<Any?>?) : ContinuationImpl(completion) {

    // Non-null Result is stored unboxed, so this holds the raw resumed value
    var result: Result<Any?> = Result.success(null)
    /**
     * Tells awaitDocuments which suspension point to resume from.
     */
    var label: Int = 0
    var savedState1: Any? = null
    var savedState2: Any? = null
    var savedState3: Any? = null
    var savedState4: Any? = null
    var savedState5: Any? = null
    var savedFlags: Int = 0
    var savedIndex: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks that the suspend function is being resumed
        this.label = this.label or Integer.MIN_VALUE
        return AdministrativeDocumentsFragment.awaitDocuments(fragment, this)
    }
}
