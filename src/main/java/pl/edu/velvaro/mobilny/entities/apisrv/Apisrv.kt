/*
 * Holds the server description read by Jackson, with @JsonProperty mapping each snake_case JSON
 * key to a camelCase property.
 */
package pl.edu.velvaro.mobilny.entities.apisrv

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * Every parameter is nullable with a null default, so missing keys still deserialize and Kotlin
 * also generates a no-argument constructor; version needs no annotation because its key matches by
 * name.
 */
data class Apisrv(
        @JsonProperty("base_url")
        var baseUrl: String? = null,
        var version: String? = null,
        @JsonProperty("machine_version")
        var machineVersion: String? = null,
        @JsonProperty("usos_schema_version")
        var schemaVersion: String? = null,
        @JsonProperty("institution_name")
        var institutionName: LangDict? = null,
        @JsonProperty("institution")
        var institution: Unit? = null,
        @JsonProperty("contact_emails")
        var contactEmails: List<String>? = null,
        @JsonProperty("schac_id")
        var schacId: String? = null,
        @JsonProperty("mcards_support")
        var mcardsSupport: Boolean? = null
) : Serializable
