package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.LangDict

enum class RegistrationRoundStatus {
    @w_2("active")
    ACTIVE {
        override fun getValue(): LangDict = LangDict(
            en = "Active",
            pl = "Aktywna"
        )
    },

    @w_2("closed")
    CLOSED {
        override fun getValue(): LangDict = LangDict(
            en = "Closed",
            pl = "Zakończona"
        )
    },

    @w_2("preparing")
    PREPARING {
        override fun getValue(): LangDict = LangDict(
            en = "Preparing",
            pl = "W przygotowaniu"
        )
    };

    /**
     * Abstract, so every constant must supply its own label. Each call builds a new LangDict.
     */
    abstract fun getValue(): LangDict
}
