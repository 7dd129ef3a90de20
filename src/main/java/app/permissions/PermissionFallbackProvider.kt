package app.permissions

import app.bundle.b_2
import ee.a_2
import splitties.permissions.internal.PermissionRequestFallbackActivity

/**
 * Supplies the fallback request activity and the config given at construction.
 */
class PermissionFallbackProvider(
        @JvmField val config: b_2) : a_2
{
    override fun a(): Class<PermissionRequestFallbackActivity> =
        PermissionRequestFallbackActivity::class.java

    override fun b(): b_2 = config
}
