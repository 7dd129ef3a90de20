package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.annotation.JsonProperty as ApiFieldName
import com.fasterxml.jackson.annotation.JsonAlias as JsonFieldName
import java.io.Serializable

data class Term (
    var id: String? = null,

    @JsonFieldName("order")
    @ApiFieldName("order_key")
    var orderKey: Int? = null,

    var name: LangDict? = null,

    @JsonFieldName("date_from")
    @ApiFieldName("start_date")
    var startDate: String? = null,

    @JsonFieldName("date_to")
    @ApiFieldName("end_date")
    var endDate: String? = null,

    @ApiFieldName("finish_date")
    var finishDate: String? = null,

    @ApiFieldName("is_active")
    var isActive: Boolean? = null
) : Serializable
