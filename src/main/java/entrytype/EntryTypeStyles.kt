/*
 * Resolves a calendar entry's type string to resources through one lookup table, so the icon,
 * colour and label of a type always agree; each public accessor reads that table by key, and a
 * null type misses it just like an unlisted one. The two top-level functions forward to the object
 * for callers outside it.
 */
package entrytype

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import pl.edu.uj.mobilny.R

/**
 * How each type of academic calendar entry looks: its icon, colour and label. Types that are not
 * in the table get the default colour, no icon and no label.
 */
object EntryTypeStyles {
    private class Style(@DrawableRes val icon: Int, @ColorRes val color: Int, @StringRes val label: Int)

    /**
     * Several types share a style: "christmas", "easter" and "holidays" all take the break icon
     * and colour and differ only in their label.
     */
    private val styles: Map<String, Style> = mapOf(
        "academic_year" to Style(R.drawable.ic_calendar_academic, R.color.calendar_academic, R.string.calendar_type_academic_year),
        "links_edit" to Style(R.drawable.ic_calendar_academic, R.color.calendar_academic, R.string.calendar_type_links_edit),
        "registration" to Style(R.drawable.ic_calendar_registration, R.color.calendar_registration, R.string.calendar_type_registration),
        "token_registration" to Style(R.drawable.ic_calendar_registration, R.color.calendar_registration, R.string.calendar_type_token_registration),
        "exam_registration" to Style(R.drawable.ic_calendar_exam, R.color.calendar_exam, R.string.calendar_type_exam_registration),
        "exam_session" to Style(R.drawable.ic_calendar_exam, R.color.calendar_exam, R.string.calendar_type_exam_session),
        "break" to Style(R.drawable.ic_calendar_break, R.color.calendar_break, R.string.calendar_type_break),
        "christmas" to Style(R.drawable.ic_calendar_break, R.color.calendar_break, R.string.calendar_type_christmas),
        "easter" to Style(R.drawable.ic_calendar_break, R.color.calendar_break, R.string.calendar_type_easter),
        "holidays" to Style(R.drawable.ic_calendar_break, R.color.calendar_break, R.string.calendar_type_holidays),
        "public_holidays" to Style(R.drawable.ic_calendar_day_off, R.color.calendar_day_off, R.string.calendar_type_public_holidays),
        "rector" to Style(R.drawable.ic_calendar_day_off, R.color.calendar_day_off, R.string.calendar_type_rector),
        "dean" to Style(R.drawable.ic_calendar_day_off, R.color.calendar_day_off, R.string.calendar_type_dean),
        "user_event" to Style(R.drawable.ic_calendar_event, R.color.calendar_event, R.string.calendar_type_user_event)
    )

    /** Types whose entries carry a description of their own; the others show their label. */
    private val ownDescription = setOf("registration", "token_registration", "exam_registration", "user_event")

    /**
     * Gives null, not a zero resource id, for a type outside the table.
     */
    @DrawableRes
    fun iconResId(type: String?): Int? = styles[type]?.icon

    /**
     * For example, "dean" resolves to calendar_day_off, while null or an unknown type resolves to
     * calendar_default; the resource id is then turned into a colour int for the given context.
     */
    fun colorFor(type: String?, context: Context): Int =
        ContextCompat.getColor(context, styles[type]?.color ?: R.color.calendar_default)

    /**
     * A type outside the table yields an empty string, not an exception.
     */
    fun labelFor(type: String?, resources: Resources): String = styles[type]?.let { resources.getString(it.label) } ?: ""

    fun typeLabel(type: String?, resources: Resources): String = labelFor(type, resources)

    /**
     * True exactly when the type has no style, which is also exactly when labelFor returns the
     * empty string.
     */
    fun hidesTypeLabel(type: String?): Boolean = styles[type] == null

    /**
     * Plain set membership; a null type gives false, since the set holds no null.
     */
    fun hasOwnDescription(type: String?): Boolean = type in ownDescription
}

@DrawableRes
fun entryTypeIcon(type: String?): Int? = EntryTypeStyles.iconResId(type)

fun entryTypeColor(type: String?, context: Context): Int = EntryTypeStyles.colorFor(type, context)
