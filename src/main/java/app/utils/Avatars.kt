package app.utils

import android.content.Context
import androidx.core.content.ContextCompat
import pl.edu.uj.mobilny.R

private val avatarColors = intArrayOf(
    R.color.avatar_1, R.color.avatar_2, R.color.avatar_3,
    R.color.avatar_4, R.color.avatar_5, R.color.avatar_6
)

/**
 * The background colour of the initials of a user without a photo; the same id always gets the
 * same colour.
 */
fun avatarColor(id: String?, context: Context): Int =
    ContextCompat.getColor(context, avatarColors[Math.floorMod((id ?: "").hashCode(), avatarColors.size)])
