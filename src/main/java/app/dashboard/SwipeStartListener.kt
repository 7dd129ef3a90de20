/*
 * Watches touches during a swipe; on lift or cancel it locks swiping, marks the row revealed if
 * dragged past the button width, and, when any state is set, hands touch handling to
 * SwipeTouchListener and disables child clicks.
 */
package app.dashboard

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SwipeStartListener(
    val helper: SwipeToRevealCallback,
    val dxThreshold: Float,
    val canvas: Canvas,
    val recyclerView: RecyclerView,
    val viewHolder: RecyclerView.ViewHolder,
    val dy: Float,
    val actionState: Int,
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Locked only on ACTION_UP or ACTION_CANCEL; every other event unlocks it.
        helper.swipeLocked = when (event.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> true
            else -> false
        }

        if (helper.swipeLocked) {
            // state 2: dragged beyond the button width
            if (dxThreshold < -helper.buttonWidth) {
                helper.swipeState = SwipeToRevealCallback.REVEALED_STATE
            }

            // state 1: idle
            if (helper.swipeState != SwipeToRevealCallback.NONE_STATE) {
                recyclerView.setOnTouchListener(
                    SwipeTouchListener(
                        helper,
                        canvas,
                        recyclerView,
                        viewHolder,
                        dy,
                        actionState
                    )
                )
                helper.setChildrenClickable(recyclerView, false)
            }
        }

        return false
    }
}
