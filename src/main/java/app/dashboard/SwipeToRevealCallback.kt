/*
 * An ItemTouchHelper callback for left swipes that shows a button instead of removing the row. It
 * keeps swipeState, which is either NONE_STATE or REVEALED_STATE. It also keeps the last drawn
 * holder and the button size, which SwipeDecoration reads to paint the button. While swipeState is
 * NONE_STATE, a swipe installs a SwipeStartListener on the RecyclerView. Setting swipeLocked makes
 * the helper report no swipe directions until swipeState is NONE_STATE again.
 */
package app.dashboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.util.TypedValue
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import pl.edu.uj.mobilny.R

class SwipeToRevealCallback(private val context: Context) : ItemTouchHelper.Callback() {
    private var buttonMargin: Float = 7f
    /**
     * No method in this class changes swipeState. onChildDraw and convertToAbsoluteDirection read
     * it to decide how rows move.
     */
    var swipeState: Int = NONE_STATE
    /**
     * The holder from the latest onChildDraw, whatever its action state; SwipeDecoration draws the
     * button under this row.
     */
    var activeViewHolder: RecyclerView.ViewHolder? = null

    var swipeRect: RectF? = null
    /**
     * Button width in pixels; COMPLEX_UNIT_PX makes applyDimension return getDimension's pixel
     * value unchanged.
     */
    var buttonWidth: Float

    var listener: SwipeListener? = null

    var swipeLocked = false
    var icon: Bitmap?

    init {
        icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_check_white_48dp)
        buttonWidth =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.dp72),
                context.resources.displayMetrics
            )
        buttonMargin =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.dp4),
                context.resources.displayMetrics
            )
    }

    /**
     * While locked, directions come back as 0, so no swipe starts. Each call re-checks the lock
     * and clears it once swipeState is NONE_STATE, though that call still returns 0.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (swipeLocked) {
            swipeLocked = swipeState != NONE_STATE
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        var wrappedDx = dX

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (swipeState != NONE_STATE) {
                if (swipeState == REVEALED_STATE) {
                    // Revealed rows are held at least buttonWidth minus buttonMargin to the left.
                    // With 189 and 11, a dX of -50 is drawn at -178.
                    wrappedDx = minOf(dX, -buttonWidth + buttonMargin)
                }
                super.onChildDraw(
                    canvas,
                    recyclerView,
                    viewHolder,
                    wrappedDx,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            } else {
                // This replaces any earlier touch listener on the RecyclerView; the row is still
                // drawn by the NONE_STATE branch below.
                val startListener = SwipeStartListener(
                    this,
                    dX,
                    canvas,
                    recyclerView,
                    viewHolder,
                    dY,
                    actionState
                )
                recyclerView.setOnTouchListener(startListener)
            }
        }
        // This runs for every action state while swipeState is NONE_STATE, with dX unclamped.
        if (swipeState == NONE_STATE) {
            super.onChildDraw(
                canvas,
                recyclerView,
                viewHolder,
                wrappedDx,
                dY,
                actionState,
                isCurrentlyActive
            )
        }

        activeViewHolder = viewHolder
    }

    /**
     * Left empty, so a finished swipe changes nothing here; SwipeListener is declared for others
     * to implement.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    /**
     * Left swipes only; drag directions are 0, and onMove refuses every move.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(0, ItemTouchHelper.LEFT)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    /**
     * Affects only the child views attached at call time; rows bound later keep their own
     * clickability.
     */
    fun setChildrenClickable(recyclerView: RecyclerView, clickable: Boolean) {
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            child.isClickable = clickable
        }
    }

    interface SwipeListener {
        fun onSwiped(position: Int)
    }

    companion object {
        const val NONE_STATE = 1
        const val REVEALED_STATE = 2
    }
}
