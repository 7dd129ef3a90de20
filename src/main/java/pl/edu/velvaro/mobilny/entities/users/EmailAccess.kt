package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * How a person's e-mail address may be shown: not at all, as plain text, or behind a captcha page
 * (email_url); NO_EMAIL when the person has none.
 */
enum class EmailAccess {
    @JsonProperty("no_access") NO_ACCESS,
    @JsonProperty("no_email") NO_EMAIL,
    @JsonProperty("plaintext") PLAINTEXT,
    @JsonProperty("require_captcha") REQUIRE_CAPTCHA
}
