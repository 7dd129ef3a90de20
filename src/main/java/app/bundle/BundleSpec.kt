package app.bundle

import android.os.Bundle
import app.threads.MainThreadHolder

open class BundleSpec {
    /**
     * These are lazy so the ThreadLocals are only created once some thread other than the main one
     * touches the spec.
     */
    internal val bundleThreadLocal = lazy { ThreadLocal<Bundle?>() }
    internal val readOnlyThreadLocal = lazy { ThreadLocal<Boolean>() }

    internal var bundle: Bundle? = null
        get() {
            // The main thread uses the plain field. Every other thread gets its own copy, so it
            // neither sees nor overwrites the main thread's bundle.
            return if (MainThreadHolder.mainThread == Thread.currentThread())
                field else bundleThreadLocal.value.get()
        }
        set(value) {
            if (MainThreadHolder.mainThread == Thread.currentThread())
                field = value else bundleThreadLocal.value.set(value)
        }

    internal var readOnly = false
        get() {
            return if (MainThreadHolder.mainThread == Thread.currentThread())
                // A value never set on this thread reads as false, meaning writable.
                field else readOnlyThreadLocal.value.get() ?: false
        }
        set(value) {
            if (MainThreadHolder.mainThread == Thread.currentThread())
                field = value else readOnlyThreadLocal.value.set(value)
        }
}
