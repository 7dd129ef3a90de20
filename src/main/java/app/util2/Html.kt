package app.util2

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Text with HTML markup made displayable; null gives empty text.
 */
fun String?.parseHtml(): Spanned = HtmlCompat.fromHtml(this ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
