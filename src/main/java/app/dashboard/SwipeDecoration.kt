/*
 * Paints the action button behind the row that SwipeToRevealCallback last drew. It draws a filled
 * rounded rectangle along the row's right edge with the callback's icon centred in it. Holder,
 * width, icon and state are read from the shared callback. The button's bounds are written back to
 * swipeRect only when the state is REVEALED_STATE.
 */
package app.dashboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SwipeDecoration(private val swipeCallback: SwipeToRevealCallback) :
    RecyclerView.ItemDecoration() {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val swipeToRevealCallback: SwipeToRevealCallback = swipeCallback

        swipeToRevealCallback.activeViewHolder?.let {
            val itemView: View = it.itemView
            val buttonWidth: Float = swipeToRevealCallback.buttonWidth
            val p = Paint()
            // The button spans the row's full height and extends buttonWidth pixels left from its
            // right edge. With right 1080 and width 189, it runs from x 891 to 1080.
            val buttonRectangle = RectF(
                itemView.right.toFloat() - buttonWidth, itemView.top.toFloat(), itemView.right.toFloat(),
                itemView.bottom.toFloat()
            )

            p.color = Color.parseColor("#FF89B900")
            c.drawRoundRect(
                buttonRectangle,
                /* rx = */ 8f,
                /* ry = */ 8f,
                p
            )

            p.isAntiAlias = true
            // The icon is scaled to a third of the button's width and height and stored back into
            // the callback.
            swipeToRevealCallback.icon = Bitmap.createScaledBitmap(
                swipeToRevealCallback.icon!!,
                buttonRectangle.width().toInt() / 3,
                buttonRectangle.height().toInt() / 3,
                true
            )

            // Subtracting half the icon size from the button centre centres it; the halving is
            // integer, so a 63-pixel icon shifts by 31.
            val bitmapLeftPos: Float =
                buttonRectangle.centerX() - swipeToRevealCallback.icon!!.width / 2
            val bitmapTopPos: Float =
                buttonRectangle.centerY() - swipeToRevealCallback.icon!!.height / 2

            c.drawBitmap(swipeToRevealCallback.icon!!, bitmapLeftPos, bitmapTopPos, p)
            // Cleared on every draw and set again only in the revealed state, so swipeRect is
            // non-null only while the last draw saw REVEALED_STATE.
            swipeToRevealCallback.swipeRect = null

            if (swipeToRevealCallback.swipeState == SwipeToRevealCallback.REVEALED_STATE) {
                swipeToRevealCallback.swipeRect = buttonRectangle
            }
        }
    }
}
