/*
 * Gives a lifecycle owner's coroutine scope under several names. Every accessor returns
 * owner.lifecycleScope, so all names share one scope.
 */
package lifecycle

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The coroutine scope of a fragment or activity, cancelled when its lifecycle is destroyed.
 */
object LifecycleScopes {
    /**
     * The other accessors here and the top-level scopeOf all forward to this function.
     */
    fun scopeOf(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

    fun of(owner: LifecycleOwner): LifecycleCoroutineScope = scopeOf(owner)

    fun lifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = scopeOf(owner)

    fun getLifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = scopeOf(owner)

    fun uiScope(owner: LifecycleOwner): LifecycleCoroutineScope = scopeOf(owner)

    /**
     * Being inline, the block may return from the caller. It runs only when the condition is true.
     */
    inline fun runIf(condition: Boolean, block: () -> Unit) {
        if (condition) block()
    }

    /**
     * The provider is forwarded unchanged to delegates.visibilityDelegate.
     */
    fun visibilityDelegate(provider: () -> KMutableProperty0<Boolean>): ReadWriteProperty<Any?, Boolean> =
        delegates.visibilityDelegate(provider)
}

fun scopeOf(owner: LifecycleOwner): LifecycleCoroutineScope = LifecycleScopes.scopeOf(owner)

/**
 * Runs [block] once the owner is at least started.
 */
fun LifecycleCoroutineScope.launchWhenActive(block: suspend CoroutineScope.() -> Unit): Job =
    launchWhenStarted(block)
