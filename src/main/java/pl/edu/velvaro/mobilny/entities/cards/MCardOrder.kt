package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty as JsonName
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Every field is nullable with a default, so missing JSON keys stay null. Data-class equality
 * compares all eight.
 */
data class MCardOrder(
    var id: String? = null,
    @JsonName("order_date") var orderDate: String? = null,
    var status: MCardOrderStatus? = null,
    @JsonName("error_description") var errorDescription: LangDict? = null,
    var token: String? = null,
    @JsonName("distribution_pass") var distributionPass: String? = null,
    @JsonName("student_number") var studentNumber: String? = null,
    @JsonName("expiration_date") var expirationDate: String? = null
) : Serializable
