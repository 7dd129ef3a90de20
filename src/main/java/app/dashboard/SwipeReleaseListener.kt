/*
 * On finger lift, ends a swipe: redraws the row, replaces itself on the RecyclerView with NoOp,
 * re-enables child clicks and unlocks swiping, reports a lift inside the helper's swipe rectangle
 * while revealed, then clears the helper's state and active holder.
 */
package app.dashboard

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SwipeReleaseListener(
        val helper: SwipeToRevealCallback,
        val canvas: Canvas,
        val recyclerView: RecyclerView,
        val viewHolder: RecyclerView.ViewHolder,
        val dx: Float,
        val actionState: Int,
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Redraws through the helper with 0 as the first offset and false as the last flag.
            helper.onChildDraw(canvas, recyclerView, viewHolder, 0f, dx, actionState, false)
            recyclerView.setOnTouchListener(NoOp)

            helper.setChildrenClickable(recyclerView, true)
            helper.swipeLocked = false
            helper.listener?.let { listener ->
                if (helper.swipeRect?.contains(event.x, event.y) == true) {
                    // only report a tap while the buttons are revealed (state 2)
                    if (helper.swipeState == SwipeToRevealCallback.REVEALED_STATE) {
                        listener.onSwiped(viewHolder.adapterPosition)
                    }
                }
            }
            // Reset only after the check above, which reads swipeState.
            helper.swipeState = SwipeToRevealCallback.NONE_STATE
            helper.activeViewHolder = null
        }
        return false
    }
}
