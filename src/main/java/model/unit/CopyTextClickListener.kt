/*
 * On click, passes the stored text to IntentHelper.dialPhone with the given view's context, using
 * an empty string when the text is null.
 */
package model.unit

import android.view.View
import app.util2.IntentHelper

class CopyTextClickListener(val text: String?, val view: View) :
  View.OnClickListener {
  override fun onClick(v: View) {
    IntentHelper.dialPhone(text ?: "", view.context)
  }
}
