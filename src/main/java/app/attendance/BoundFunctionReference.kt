package app.attendance

/**
 * A member function bound to its receiver, as the list adapters' callbacks are made: arity, the
 * receiver, the declaring class, the member's name and JVM signature.
 */
abstract class BoundFunctionReference(
    val arity: Int,
    val receiver: Any?,
    val owner: Class<*>,
    val name: String,
    val signature: String,
    val flags: Int
)
