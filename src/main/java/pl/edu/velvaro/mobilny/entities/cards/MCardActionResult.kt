package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable

/**
 * The answer of ordering or revoking a mobile card: whether it was done.
 */
data class MCardActionResult(
    val success: Boolean = false
) : Serializable
