package models

import java.io.Serializable

/**
 * A model that remembers when it was last loaded; UsosViewModel's cache expires by this time.
 * Models are cached as serialized files, so every one is Serializable.
 */
interface TimestampedModel : Serializable {
    var lastUpdateTimestampMs: Long
}
