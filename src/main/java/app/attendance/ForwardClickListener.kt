/*
 * Turns a no-argument action into a click listener that ignores the clicked view.
 */
package app.attendance

import android.view.View

class ForwardClickListener(private val onClickAction:() -> Unit) : View.OnClickListener {
  override fun onClick(v: View?) = onClickAction()
}
