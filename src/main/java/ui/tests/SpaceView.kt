/*
 * Inflates a fixed layout into this LinearLayout when constructed; it holds no state and adds no
 * methods.
 */
package ui.tests

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import pl.edu.uj.mobilny.R

class SpaceView @JvmOverloads constructor(
  context: Context
) : LinearLayout(context, null, 0) {

  init {
    LayoutInflater.from(context).inflate(R.layout.fragment_base_space, this)
  }
}
