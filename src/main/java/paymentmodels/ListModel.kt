package paymentmodels

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.payments.Payment
import time.Clock

/**
 * The user's payments and the faculties' accounts (null when not loaded).
 */
data class ListModel(
    val payments: List<Payment>? = null,
    val accounts: List<Account>? = null,
    override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel
