package changelog

import androidx.annotation.StringRes
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.Feature

/**
 * One entry of the "what's new" dialog: its text, shown only while feature (if any) is enabled.
 */
data class ChangelogEntry(@StringRes val textRes: Int, val feature: Feature? = null)

/**
 * The "what's new" entries by key; a key is marked seen once the dialog showing it is dismissed.
 */
object ChangelogRegistry {
    val entries: Map<String, ChangelogEntry> = linkedMapOf(
        "1.11.0_guide" to ChangelogEntry(R.string.changelog_guide, Feature.Module.UsefulInfo),
        "1.11.2_news" to ChangelogEntry(R.string.changelog_news, Feature.Module.News)
    )
}
