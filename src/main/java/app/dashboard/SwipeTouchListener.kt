/*
 * On a finger-down, replaces the RecyclerView's touch listener with a SwipeReleaseListener. The
 * new listener gets the same callback, canvas, row, offset and action state.
 */
package app.dashboard

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SwipeTouchListener(
    private val swipeCallback: SwipeToRevealCallback,
    private val canvas: Canvas,
    private val recyclerView: RecyclerView,
    private val viewHolder: RecyclerView.ViewHolder,
    private val dX: Float,
    private val actionState: Int
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            recyclerView.setOnTouchListener(
                SwipeReleaseListener(
                    swipeCallback,
                    canvas,
                    recyclerView,
                    viewHolder,
                    dX,
                    actionState
                )
            )
        }
        // Returning false leaves each event, the down included, to the RecyclerView's normal
        // handling.
        return false
    }

}
