/*
 * Maps the five registration status strings from JSON to constants, each returning its English and
 * Polish label from getValue. Unlike RegistrationRoundStatus, it has prepared, processed, finished
 * and archived in place of closed and preparing.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

enum class RegistrationStatus {
    @JsonProperty("active")
    ACTIVE {
        override fun getValue(): LangDict = LangDict(
            en = "Active",
            pl = "Aktywna"
        )
    },

    @JsonProperty("prepared")
    PREPARED {
        // PREPARED reuses the Polish text that the round status PREPARING shows.
        override fun getValue(): LangDict = LangDict(
            en = "Prepared",
            pl = "W przygotowaniu"
        )
    },

    @JsonProperty("processed")
    PROCESSED {
        override fun getValue(): LangDict = LangDict(
            en = "Processed",
            pl = "Przetworzona"
        )
    },

    @JsonProperty("finished")
    FINISHED {
        override fun getValue(): LangDict = LangDict(
            en = "Finished",
            pl = "Zakończona"
        )
    },

    @JsonProperty("archived")
    ARCHIVED {
        override fun getValue(): LangDict = LangDict(
            en = "Archived",
            pl = "Zarchiwizowana"
        )
    };

    /**
     * Abstract, so a new constant must supply its own labels before it compiles.
     */
    abstract fun getValue(): LangDict
}
