/*
 * Caches the server API version in memory and loads it lazily from ApiVersionStore, logging a
 * warning if none is stored. The setter persists new values.
 */
@file:JvmName("FeaturesCheckerKt")

package pl.edu.velvaro.mobilny.usosapi

import android.util.Log
import app.utils.BundleUtils
import store.ApiVersionStore

var apiVersion: String? = null
    get() {
        if (field != null)
            return field
        field = ApiVersionStore.get(ApiVersionStore.PreferenceKey.API_VERSION)
        if (field == null)
            BundleUtils.log(Log.WARN, "api", "apiVersion not found")
        return field
    }
    set(value) {
        // Null assignments are ignored, so a known version is never cleared.
        if (value != null) {
            field = value
            ApiVersionStore.put(ApiVersionStore.PreferenceKey.API_VERSION, value)
        }
    }
