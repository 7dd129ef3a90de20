package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty as JsonName
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * The why-cannot fields give the reason ordering or revoking is refused. All fields resolve lazily
 * on first access.
 */
class MCard(
    @JsonName("why_cannot_order") private val apiWhyCannotOrder: ApiField<LangDict> = ApiField.EMPTY,
    @JsonName("why_cannot_revoke") private val apiWhyCannotRevoke: ApiField<LangDict> = ApiField.EMPTY,
    @JsonName("orders") private val apiOrders: ApiField<List<MCardOrder>> = ApiField.EMPTY
) : Serializable {
    val orders: List<MCardOrder> by lazy(apiOrders)
    val whyCannotOrder: LangDict by lazy(apiWhyCannotOrder)
    val whyCannotRevoke: LangDict by lazy(apiWhyCannotRevoke)
}
