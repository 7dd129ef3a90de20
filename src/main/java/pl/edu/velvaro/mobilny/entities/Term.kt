/*
 * A serializable term record whose fields all default to null. @JsonProperty sets the key each
 * field is written under, and @JsonAlias adds an alternative key that is also accepted when
 * reading.
 */
package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonAlias
import java.io.Serializable

data class Term (
    var id: String? = null,

    @JsonAlias("order")
    @JsonProperty("order_key")
    var orderKey: Int? = null,

    var name: LangDict? = null,

    @JsonAlias("date_from")
    @JsonProperty("start_date")
    var startDate: String? = null,

    @JsonAlias("date_to")
    @JsonProperty("end_date")
    var endDate: String? = null,

    @JsonProperty("finish_date")
    var finishDate: String? = null,

    @JsonProperty("is_active")
    var isActive: Boolean? = null
) : Serializable
