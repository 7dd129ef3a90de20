package theme

import android.content.Context
import app.util.attributeColor

object ThemeUtils {
    /**
     * The colour of the theme attribute attr; 0 without a context.
     */
    fun attributeColor(context: Context?, attr: Int): Int = context?.attributeColor(attr) ?: 0
}
