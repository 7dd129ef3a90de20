package app.flags

import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags

object BooleanFlagReader {
    // Reads a boolean flag; a null result fails with the given expression text.
    @JvmStatic
    fun getFlagValue(field: Flags.BooleanFlagField,
                     source: Int,
                     destination: String): Boolean {
        val value = field.get(source)
        // destination is only the expression text for the null-check failure, not a target.
        Intrinsics.checkNotNullExpressionValue(value, destination)
        return value
    }
}
