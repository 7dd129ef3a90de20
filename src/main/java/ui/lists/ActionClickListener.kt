/*
 * Click listener that calls the run function of a MoreInfoItem on each click, ignoring which view
 * was clicked.
 */
package ui.lists

import android.view.View
import app.listitems.MoreInfoItem

class ActionClickListener(
  private val action: MoreInfoItem
) : View.OnClickListener {

  override fun onClick(v: View) {
    action.run.invoke()
  }
}
