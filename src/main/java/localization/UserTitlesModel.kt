/*
 * Serializable titles shown before and after a person's name, with fullTitles joining whichever
 * ones are present.
 */
package localization

import java.io.Serializable

data class UserTitlesModel(
        val titlesBeforeName: String? = null,

        val titlesAfterName: String? = null
) : Serializable {

    val fullTitles: String?
        get() {
            // Example: "dr" before and "PhD" after give "dr PhD"; when only one is set it is
            // returned unchanged, and when neither is set the result is null.
            return if (titlesBeforeName == null && titlesAfterName == null) null
            else if (titlesBeforeName == null) titlesAfterName
            else if (titlesAfterName == null) titlesBeforeName
            else "$titlesBeforeName $titlesAfterName"
        }
}
