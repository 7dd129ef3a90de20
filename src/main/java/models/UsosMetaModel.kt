package models

/**
 * The empty model of a metadata screen, which loads nothing.
 */
class UsosMetaModel : TimestampedModel {
    override var lastUpdateTimestampMs: Long = 0L
}
