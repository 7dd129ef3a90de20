package payments.model

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.payments.Account

/**
 * A row of the accounts list.
 */
data class AccountContent(val account: Account) : Serializable
