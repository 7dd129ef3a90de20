package pl.edu.velvaro.mobilny

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import sun.misc.Unsafe

/**
 * Android creates the Application once per process, Robolectric once per test in one process.
 * MusosApplication sets Picasso's process-wide singleton, which may be set only once, so the one
 * an earlier test's application set is dropped before the next application starts. (Before any
 * application has started Picasso there is nothing to drop, and Picasso can't be loaded yet: it
 * needs the main looper.)
 */
class ProcessStartPlugin : TestEnvironmentLifecyclePlugin {
    private val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe

    override fun onSetupApplicationState() {
        val picasso = Class.forName("com.squareup.picasso.Picasso", false, javaClass.classLoader)
        @Suppress("DEPRECATION")
        if (!unsafe.shouldBeInitialized(picasso)) {
            picasso.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        }
    }
}
