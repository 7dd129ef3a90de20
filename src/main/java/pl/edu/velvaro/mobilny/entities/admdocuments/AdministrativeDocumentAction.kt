package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * What the user may do with an administrative document now.
 */
enum class AdministrativeDocumentAction {
    @JsonProperty("receive_document") RECEIVE_DOCUMENT,
    @JsonProperty("get_document") GET_DOCUMENT,
    @JsonProperty("get_upo") GET_UPO,
    @JsonProperty("get_upd") GET_UPD
}
