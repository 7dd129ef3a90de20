package pl.edu.velvaro.mobilny.attendance

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import lifecycle.LifecycleScopes

/**
 * visibilityDelegate for providers of property references whose value type the compiler does not
 * know (the Boolean visibility references of app.attendance).
 */
@Suppress("UNCHECKED_CAST")
fun LifecycleScopes.visibilityDelegate(provider: () -> KMutableProperty0<*>): ReadWriteProperty<Any?, Boolean> =
    visibilityDelegate { provider() as KMutableProperty0<Boolean> }
