package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.LangDict

enum class RegistrationStatus {
    @w_2("active")
    ACTIVE {
        override fun getValue(): LangDict = LangDict(
            en = "Active",
            pl = "Aktywna"
        )
    },

    /**
     * Shares its Polish label with RegistrationRoundStatus.PREPARING, though the key differs.
     */
    @w_2("prepared")
    PREPARED {
        override fun getValue(): LangDict = LangDict(
            en = "Prepared",
            pl = "W przygotowaniu"
        )
    },

    @w_2("processed")
    PROCESSED {
        override fun getValue(): LangDict = LangDict(
            en = "Processed",
            pl = "Przetworzona"
        )
    },

    @w_2("finished")
    FINISHED {
        override fun getValue(): LangDict = LangDict(
            en = "Finished",
            pl = "Zakończona"
        )
    },

    @w_2("archived")
    ARCHIVED {
        override fun getValue(): LangDict = LangDict(
            en = "Archived",
            pl = "Zarchiwizowana"
        )
    };

    /**
     * Abstract, so a new constant must supply English and Polish labels before it compiles.
     */
    abstract fun getValue(): LangDict
}
