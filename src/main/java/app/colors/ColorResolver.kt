/*
 * Looks up colours and drawables by resource id through ContextCompat, so the context's theme is
 * applied. The extra names only delegate to getColor or getDrawable.
 */
package app.colors

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Colours and drawables from resources, for the context's theme.
 */
object ColorResolver {
    /**
     * ContextCompat returns the colour as a packed ARGB int.
     */
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    fun colorOf(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    fun resolveColor(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    fun getDrawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

    fun resolve(context: Context, drawableRes: Int): Drawable? = getDrawable(context, drawableRes)
}
