package app.util

import android.content.Context

/**
 * The colour of a theme attribute, for callers that pass the context as an argument.
 */
fun attributeColor(context: Context, attribute: Int): Int = context.attributeColor(attribute)
