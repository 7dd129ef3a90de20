package stickyheaders

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the header of the topmost row's section over the top of the list; the next section's
 * first row pushes it up as it arrives.
 */
class StickyHeaderDecoration(private val adapter: ListAdapterHook) : RecyclerView.ItemDecoration() {
    private var headerHolder: RecyclerView.ViewHolder? = null

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val topChild = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(topChild)
        if (position == RecyclerView.NO_POSITION) return
        val sectionId = adapter.getSectionId(position)
        if (sectionId == -1L) return

        val holder = headerHolder ?: adapter.createSectionHolder(parent).also { headerHolder = it }
        adapter.bindSectionHolder(holder, position)
        val header = holder.itemView
        header.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        header.layout(0, 0, parent.width, header.measuredHeight)

        var offset = 0
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition != RecyclerView.NO_POSITION && adapter.getSectionId(childPosition) != sectionId) {
                if (child.top < header.measuredHeight) offset = child.top - header.measuredHeight
                break
            }
        }

        canvas.save()
        canvas.translate(0f, offset.toFloat())
        header.draw(canvas)
        canvas.restore()
    }
}
