/*
 * Logs, at level 5 under tag "API", a value of unexpected type with its runtime class name and
 * text.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.utils.BundleUtils

object RunApiCallValueLogger : (Any) -> Unit {
    override fun invoke(found: Any) {
        BundleUtils.log(
                5, "API", "unknown value type, expected ${Any::class.qualifiedName}, " +
                "found ${found::class.qualifiedName} ($found)"
        )
    }
}
