package delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

/**
 * A Boolean property that reads and writes another one, usually a view's isVisible, found anew on
 * every access.
 */
fun visibilityDelegate(provider: () -> KMutableProperty0<Boolean>): ReadWriteProperty<Any?, Boolean> =
    object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = provider().get()

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            provider().set(value)
        }
    }
