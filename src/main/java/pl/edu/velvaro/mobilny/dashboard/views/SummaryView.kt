/*
 * Builds a titled dashboard section from an inflated layout. The title, the "more" button text and
 * the empty-state message come from styled XML attributes. Callers then wire the button and switch
 * between the empty message and the content container, and both setters return the view so calls
 * can be chained.
 */
package pl.edu.velvaro.mobilny.dashboard.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.drawer.CollapsibleStyleable
import pl.edu.uj.mobilny.R

internal class SummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * This must run before the property initializers below, because they look up children of the
     * layout inflated here, and Kotlin runs init blocks and initializers in declaration order.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_dashboard_separator, this)
    }

    private val titleView: TextView = findViewById(R.id.textViewTitle)
    private val moreButton: Button = findViewById(R.id.buttonMore)
    private val emptyTextView: TextView = findViewById(R.id.textViewEmpty)
    val contentContainer: LinearLayout =
        findViewById(R.id.layoutContainer)

    init {
        context.theme.obtainStyledAttributes(
            attrs, CollapsibleStyleable.SummaryView, defStyle, 0
        ).apply {
            try {
                // Attributes are read by index into CollapsibleStyleable.SummaryView. Index 1 is a
                // boolean that hides the button when true; it defaults to false, so the button
                // shows.
                titleView.text = getString(3)
                moreButton.text = getString(0)
                emptyTextView.text = getString(2)
                moreButton.visibility = if (getBoolean(1, false))
                    View.GONE
                else View.VISIBLE
            } finally {
                // The finally block returns the TypedArray even when a read throws.
                recycle()
            }
        }
    }

    fun setOnMoreClickListener(callback: () -> Unit): SummaryView {
        moreButton.setOnClickListener { callback() }
        return this
    }

    fun setContentVisible(visible: Boolean): SummaryView {
        // The two views always take opposite states: true hides the empty message and shows the
        // content, and false does the reverse.
        emptyTextView.visibility = if (visible) GONE else VISIBLE
        contentContainer.visibility = if (visible) VISIBLE else GONE
        return this
    }
}
