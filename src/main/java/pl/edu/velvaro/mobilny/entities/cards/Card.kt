/*
 * A user's card as the API returns it, with each JSON property wrapped in an ApiField. The public
 * properties unwrap those fields through Kotlin's lazy delegate, so each value is computed on
 * first read and then cached.
 */
package pl.edu.velvaro.mobilny.entities.cards

import app.util2.formatDate
import java.io.Serializable
import java.util.Date
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.users.User

class Card(
    @JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
    @JsonProperty("user") private val apiUser: ApiField<User> = ApiField.EMPTY,
    @JsonProperty("contact_chip_uid") private val apiContactChipUid: ApiField<String> = ApiField.EMPTY,
    @JsonProperty("contactless_chip_uid") private val apiContactlessChipUid: ApiField<String> = ApiField.EMPTY,
    @JsonProperty("barcode_number") private val apiBarcodeNumber: ApiField<String> = ApiField.EMPTY,
    @JsonProperty("type") private val apiType: ApiField<CardType> = ApiField.EMPTY,
    @JsonProperty("expiration_date") private val apiExpirationDate: ApiField<String> = ApiField.EMPTY,
    @JsonProperty("date_of_issue") private val apiIssueDate: ApiField<String> = ApiField.EMPTY
) : Serializable {
    /**
     * The raw ApiField stays private, and callers see only the plain unwrapped type.
     */
    val id: String by lazy(apiId)
    val user: User by lazy(apiUser)
    val contactChipUid: String by lazy(apiContactChipUid)
    val contactlessChipUid: String by lazy(apiContactlessChipUid)
    val barcodeNumber: String by lazy(apiBarcodeNumber)
    val type: CardType by lazy(apiType)
    val expirationDate: String by lazy(apiExpirationDate)
    val issueDate: String by lazy(apiIssueDate)

    /**
     * Compares expirationDate as a string with today's date from formatDate, so both must share
     * one sortable format. A card that expires today still counts as not expired.
     */
    val isNotExpired: Boolean
        get() = expirationDate >= Date().formatDate()
}
