package app.bundle

import android.os.Binder
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import app.extras.bundleOf
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * This delegate stores each property in the spec's bundle under the property's own name.
 */
object BundleExtraProperty : ReadWriteProperty<BundleSpec, Any?> {

    override fun getValue(thisRef: BundleSpec, property: KProperty<*>): Any? {
        val key = property.name

        return thisRef.bundleOf().get(key)
    }

    /**
     * Only writes are refused in read-only mode. Reads through getValue still work.
     */
    @Suppress("UNCHECKED_CAST")
    override fun setValue(thisRef: BundleSpec, property: KProperty<*>, value: Any?) {
        val key = property.name

        if (thisRef.readOnly) {
            throw IllegalStateException(
                "The BundleSpec is in read only mode! If you're trying to mutate extras of an Activity, use putExtras instead of withExtras."
            )
        }

        val bundle = thisRef.bundleOf()
        // Branch order matters. String comes before CharSequence so strings use putString, and the
        // specific types come before Parcelable and Serializable, since Bundle is Parcelable and
        // String and primitive arrays are Serializable.
        when (value) {
            is String -> bundle.putString(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Array<*> -> when (value) {
                is Array<CharSequence> -> bundle.putCharSequenceArray(key, value)
                is Array<String> -> bundle.putStringArray(key, value)
                is Array<Parcelable> -> bundle.putParcelableArray(key, value)
                else -> {
                    val type = value.javaClass.canonicalName
                    throw UnsupportedOperationException("Array type $type is not supported")
                }
            }
            is ArrayList<*> -> when (value.firstOrNull()) {
                is CharSequence -> bundle.putCharSequenceArrayList(key, value as ArrayList<CharSequence>)
                is String -> bundle.putStringArrayList(key, value as ArrayList<String>)
                is Parcelable -> bundle.putParcelableArrayList(key, value as ArrayList<Parcelable>)
                is Int, null -> bundle.putIntegerArrayList(key, value as ArrayList<Int>)
                else -> {
                    // first() can't be null here because the null case matched above.
                    val type = value.first()!!.javaClass.canonicalName
                    throw UnsupportedOperationException("Type $type in ArrayList is not supported")
                }
            }
            is SparseArray<*> -> bundle.putSparseParcelableArray(key, value as SparseArray<Parcelable>)
            is Binder -> bundle.putBinder(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            // Null is written as a null String, so the key stays present rather than being
            // removed.
            null -> bundle.putString(key, value as String?)
            else -> {
                val type = value.javaClass.canonicalName
                throw UnsupportedOperationException("Type $type is not supported")
            }
        }
    }
}
