/*
 * Maps the round status strings active, closed and preparing from JSON to constants, and gives
 * each constant its English and Polish label through getValue.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

enum class RegistrationRoundStatus {
    @JsonProperty("active")
    ACTIVE {
        override fun getValue(): LangDict = LangDict(
            en = "Active",
            pl = "Aktywna"
        )
    },

    @JsonProperty("closed")
    CLOSED {
        override fun getValue(): LangDict = LangDict(
            en = "Closed",
            pl = "Zakończona"
        )
    },

    @JsonProperty("preparing")
    PREPARING {
        override fun getValue(): LangDict = LangDict(
            en = "Preparing",
            pl = "W przygotowaniu"
        )
    };

    /**
     * Abstract, so every new constant must supply its own labels; each call builds a fresh
     * LangDict.
     */
    abstract fun getValue(): LangDict
}
