package changelog

import pl.edu.velvaro.mobilny.MusosApplication

object ChangelogEntryFormatter {
    /**
     * One line of the dialog: a bullet and the entry's text.
     */
    fun formatEntry(entry: ChangelogEntry): String = "• " + MusosApplication.app.getString(entry.textRes) + "\n"
}
