/*
 * Mobile card state from the API: the past orders, plus localized reasons why ordering or revoking
 * is not allowed. Each value is unwrapped from its ApiField through lazy on first read and then
 * cached.
 */
package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict

class MCard(
    @JsonProperty("why_cannot_order") private val apiWhyCannotOrder: ApiField<LangDict> = ApiField.EMPTY,
    @JsonProperty("why_cannot_revoke") private val apiWhyCannotRevoke: ApiField<LangDict> = ApiField.EMPTY,
    @JsonProperty("orders") private val apiOrders: ApiField<List<MCardOrder>> = ApiField.EMPTY
) : Serializable {
    val orders: List<MCardOrder> by lazy(apiOrders)
    val whyCannotOrder: LangDict by lazy(apiWhyCannotOrder)
    val whyCannotRevoke: LangDict by lazy(apiWhyCannotRevoke)
}
