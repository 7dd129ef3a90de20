/*
 * A URL span drawn with the default link styling except for the underline, which is cleared after
 * the superclass applies it.
 */
package app.util2

import android.annotation.SuppressLint
import android.text.TextPaint
import android.text.style.URLSpan

@SuppressLint("ParcelCreator")
class NoUnderlineUrlSpan(url: String) : URLSpan(url) {

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = false
    }
}
