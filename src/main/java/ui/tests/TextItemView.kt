/*
 * Inflates a text row into this FrameLayout, then routes both clicks and the ripple to the inner
 * group layout, so taps register there.
 */
package ui.tests

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R
import app.util2.applyRipple

class TextItemView @JvmOverloads constructor(
  context: Context
) : FrameLayout(context, null, 0) {
  val contentView: TextView
  val groupLayout: LinearLayout

  init {
    LayoutInflater.from(context).inflate(R.layout.list_text_item, this)
    contentView = findViewById(R.id.content)
    groupLayout = findViewById(R.id.layoutGroup)
    groupLayout.applyRipple(context, false)
  }

  override fun setOnClickListener(l: OnClickListener?) {
    groupLayout.setOnClickListener(l)
  }

  /**
   * sizeId is a dimension resource; getDimension already returns pixels, so the unit is set to PX
   * to stop the size from being scaled a second time.
   */
  fun setTextSize(sizeId: Int) {
    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(sizeId))
  }
}
