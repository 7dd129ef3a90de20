package time

/**
 * Wall-clock time in milliseconds, the one source models stamp themselves with.
 */
object Clock {
    fun now(): Long = System.currentTimeMillis()

    fun currentTimeMs(): Long = now()
}
