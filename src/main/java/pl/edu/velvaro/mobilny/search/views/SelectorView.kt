/*
 * Shows a horizontally scrolling row of text items, with one marked selected at a time. setItems
 * rebuilds the row and wires each item's click, setSelectedIndex flips every child's selected
 * state and scrolls to the chosen one, and clickItem fires a real click so both selection and
 * callback run.
 */
package pl.edu.velvaro.mobilny.search.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R

class SelectorView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs, 0) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val itemsLayout: LinearLayout

    init {
        layoutInflater.inflate(R.layout.selector_view_base, this)
        itemsLayout = findViewById(R.id.selectorItems)
    }

    /**
     * Each pair is a string resource id for the label and a callback given the item's position and
     * view; old items are removed first, so a second call replaces the row.
     */
    fun setItems(items: List<Pair<Int, (Int, TextView) -> Unit>>): SelectorView {
        itemsLayout.removeAllViews()
        items.forEachIndexed { position, item ->
            val view = layoutInflater.inflate(R.layout.selector_view_item, this, false) as TextView
            view.text = context.getString(item.first)
            view.setOnClickListener {
                setSelectedIndex(position)
                item.second(position, view)
            }
            itemsLayout.addView(view)
        }

        // Marks the first item without running its callback; with no items the loop does nothing.
        setSelectedIndex(0)
        return this
    }

    fun clickItem(index: Int) {
        if (index in 0 until itemsLayout.childCount)
            itemsLayout.getChildAt(index).performClick()
    }

    /**
     * An index outside the children, such as -1, leaves every item unselected and skips the
     * scroll.
     */
    fun setSelectedIndex(index: Int): SelectorView {
        for (childIndex in 0..itemsLayout.childCount - 1) {
            val view = itemsLayout.getChildAt(childIndex) as TextView
            if (index == childIndex) {
                view.isSelected = true
                scrollTo(view.x.toInt(), view.y.toInt())
            } else
                view.isSelected = false
        }
        return this
    }
}
