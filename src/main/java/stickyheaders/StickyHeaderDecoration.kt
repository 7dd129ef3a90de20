package stickyheaders

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps room above each section's first row and draws the section's header there; the header of
 * the topmost row's section stays on top of the list, and the next section's header pushes it up
 * as it arrives.
 */
class StickyHeaderDecoration(private val adapter: ListAdapterHook) : RecyclerView.ItemDecoration() {
    private var headerHolder: RecyclerView.ViewHolder? = null

    /** True on the first row of a section; rows in no section (-1) have no header. */
    private fun isSectionStart(position: Int): Boolean {
        val sectionId = adapter.getSectionId(position)
        return sectionId != -1L && (position == 0 || adapter.getSectionId(position - 1) != sectionId)
    }

    /** The header of the section of the row at [position], measured to the list's width. */
    private fun header(parent: RecyclerView, position: Int): View {
        val holder = headerHolder ?: adapter.createSectionHolder(parent).also { headerHolder = it }
        adapter.bindSectionHolder(holder, position)
        val header = holder.itemView
        header.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        header.layout(0, 0, parent.width, header.measuredHeight)
        return header
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && isSectionStart(position)) {
            outRect.top = header(parent, position).measuredHeight
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val sectionId = adapter.getSectionId(position)
            if (sectionId == -1L) continue
            val start = isSectionStart(position)
            // Below the top row, only a section's first row has a header, in the room kept for it.
            if (i > 0 && !start) continue
            val header = header(parent, position)
            var top = if (start) child.top - header.measuredHeight else 0
            if (i == 0) {
                top = maxOf(top, 0)
                // The next section's header pushes the top one up.
                for (j in 1 until parent.childCount) {
                    val next = parent.getChildAt(j)
                    val nextPosition = parent.getChildAdapterPosition(next)
                    if (nextPosition != RecyclerView.NO_POSITION && adapter.getSectionId(nextPosition) != sectionId) {
                        // The next row's decorated top is where its own header, of its own height, begins.
                        top = minOf(top, parent.layoutManager!!.getDecoratedTop(next) - header.measuredHeight)
                        break
                    }
                }
            }

            canvas.save()
            canvas.translate(0f, top.toFloat())
            header.draw(canvas)
            canvas.restore()
        }
    }
}
