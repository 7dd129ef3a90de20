/*
 * Maps the eight user registration status strings from JSON to constants. It turns a status, or
 * its absence, into a GenderedStringRes that holds male and female string resource ids for
 * display. The companion adds four aliases that are the same objects as existing constants, so
 * they compare equal to them and serialize under the same JSON strings. Kotlin callers use the
 * nullable extension getValue, while the plain getValue(status), named getValueOf on the JVM,
 * forwards to it.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.uj.mobilny.R
import app.util2.GenderedStringRes

enum class UserRegistrationStatus {
    @JsonProperty("accepted")
    ACCEPTED,

    @JsonProperty("ask")
    ASK,

    @JsonProperty("refused_permanently")
    REFUSED_PERMANENTLY,

    @JsonProperty("refused")
    REFUSED,

    @JsonProperty("cancelled")
    CANCELLED,

    @JsonProperty("cancelled_ask")
    CANCELLED_ASK,

    @JsonProperty("invalid")
    INVALID,

    @JsonProperty("not_concerning")
    NOT_CONCERNING;

    companion object {
        /**
         * The names the course list's item view gives the statuses, in the order of
         * RegistrationStatusSwitchMap's user tables (1 NOT_CONCERNING, 2 ACCEPTED, 3 ASK,
         * 4 REFUSED_PERMANENTLY).
         */
        val Registered = NOT_CONCERNING
        val Fixed = ACCEPTED
        val Waiting = ASK
        val Inactive = REFUSED_PERMANENTLY

        /**
         * The texts of status, for callers outside the companion's scope.
         */
        @JvmName("getValueOf")
        fun getValue(status: UserRegistrationStatus?): GenderedStringRes = status.getValue()



        /**
         * Declared on a nullable receiver so a missing status can be looked up too. The when
         * covers null and all eight constants without an else, so a new constant fails to compile
         * until it gets texts here. It has the same JVM signature as getValue(status) above, which
         * is why that one carries a different JvmName.
         */
        fun UserRegistrationStatus?.getValue(): GenderedStringRes {
            return when (this) {
                // A null status gets its own gendered texts rather than falling back to one of the
                // constants.
                null -> GenderedStringRes(
                    maleTextId = R.string.register_for_courses_user_status_null_male,
                    femaleTextId = R.string.register_for_courses_user_status_null_female
                )

                ACCEPTED -> GenderedStringRes(
                    maleTextId = R.string.register_for_courses_user_status_accepted_male,
                    femaleTextId = R.string.register_for_courses_user_status_accepted_female
                )

                ASK -> GenderedStringRes(
                    maleTextId = R.string.register_for_courses_user_status_ask_male,
                    femaleTextId = R.string.register_for_courses_user_status_ask_female
                )

                // REFUSED_PERMANENTLY, REFUSED and INVALID pass the same resource for both
                // genders, so their text does not vary.
                REFUSED_PERMANENTLY -> GenderedStringRes(
                    maleTextId = R.string.register_for_courses_user_status_refused_permanently,
                    femaleTextId = R.string.register_for_courses_user_status_refused_permanently
                )

                REFUSED -> GenderedStringRes(
                    maleTextId = R.string.register_for_courses_user_status_refused,
                    femaleTextId = R.string.register_for_courses_user_status_refused
                )

                CANCELLED -> GenderedStringRes(
                    maleTextId = R.string.register_for_courses_user_status_cancelled_male,
                    femaleTextId = R.string.register_for_courses_user_status_cancelled_female
                )

                CANCELLED_ASK -> GenderedStringRes(
                    maleTextId = R.string.register_for_courses_user_status_cancelled_ask_male,
                    femaleTextId = R.string.register_for_courses_user_status_cancelled_ask_female
                )

                INVALID -> GenderedStringRes(
                    maleTextId = R.string.register_for_courses_user_status_invalid,
                    femaleTextId = R.string.register_for_courses_user_status_invalid
                )

                NOT_CONCERNING -> GenderedStringRes(
                    maleTextId = R.string.register_for_courses_user_status_not_concerning_male,
                    femaleTextId = R.string.register_for_courses_user_status_not_concerning_female
                )
            }
        }
    }
}
