/*
 * Shows a title, an optional description and an action button, set from the same attribute indexes
 * that ExpandableHtmlInfoView reads. The init block reads the HTML flag first and then routes the
 * texts through setTexts, which callers can also chain later to replace both texts. The button
 * gets either a SimpleHtmlCopyListener from the attributes or a caller's handler through
 * setActionHandler, which greys it out via setLoading while the handler runs.
 */
package pl.edu.velvaro.mobilny.mobywatel.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.drawer.CollapsibleStyleable
import app.util2.parseHtml
import infoviews.SimpleHtmlCopyListener
import pl.edu.uj.mobilny.R

class SimpleHtmlInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    /**
     * Read from attribute index 3 before setTexts is first called, so the first call already
     * parses or skips HTML as configured.
     */
    private var htmlEnabled: Boolean = true

    val title: TextView
    private val description: TextView
    val actionButton: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_mobywatel_simple_html_info, this)

        title = findViewById(R.id.title)

        description = findViewById(R.id.description)
        actionButton = findViewById(R.id.actionButton)

        val attributes = context.theme.obtainStyledAttributes(attrs, CollapsibleStyleable.htmlInfoViewAttrs, 0, 0)
        try {
            if (attributes.hasValue(3)) {
                htmlEnabled = attributes.getBoolean(3, true)
            }
            val titleString = attributes.getString(4) ?: ""
            val htmlString = attributes.getString(2)

            setTexts(titleString, htmlString)
            if (attributes.hasValue(1)) {
                actionButton.visibility = View.VISIBLE
                actionButton.text = attributes.getString(1)
            } else {
                actionButton.visibility = View.GONE
            }
            if (attributes.hasValue(0)) {
                val copyBrowserHelperUrl = attributes.getString(0)
                        ?: ""
                actionButton.setOnClickListener(SimpleHtmlCopyListener(copyBrowserHelperUrl, this, context))
            }
        } finally {
            attributes.recycle()
        }
    }

    fun setActionHandler(handler: (() -> Unit)?) {
        actionButton.visibility = View.VISIBLE
        // setLoading(false) runs in finally as soon as handler returns or throws, so the button is
        // disabled only while handler runs on this click. A null handler still flips the styling.
        actionButton.setOnClickListener {
            try {
                setLoading(this, true)
                handler?.invoke()
            } finally {
                setLoading(this, false)
            }
        }
    }

    fun setTexts(title: String?, description: String?): SimpleHtmlInfoView {
        // Both branches give a non-null value: with htmlEnabled false, a null description becomes
        // an empty string and any text is kept unparsed.
        val descriptionString = if (htmlEnabled) (description ?: "").parseHtml() else description
                ?: ""
        this.title.text = title
        // A null or blank string hides the view, so setTexts(null, null) collapses both rows.
        this.title.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        this.description.text = descriptionString
        this.description.visibility = if (descriptionString.isNullOrBlank()) View.GONE else View.VISIBLE
        return this
    }

    companion object {
        /**
         * Turning loading off sets button_primary_background and white text, which replaces any
         * background the layout gave the button.
         */
        fun setLoading(view: SimpleHtmlInfoView, isLoading: Boolean) {
            with(view) {
                actionButton.also {
                    it.isEnabled = !isLoading
                    if (isLoading) {
                        it.setBackgroundColor(Color.GRAY)
                        it.setTextColor(Color.BLACK)
                    } else {
                        it.background = ContextCompat.getDrawable(context, R.drawable.button_primary_background)
                        it.setTextColor(Color.WHITE)
                    }
                }
            }
        }
    }
}
