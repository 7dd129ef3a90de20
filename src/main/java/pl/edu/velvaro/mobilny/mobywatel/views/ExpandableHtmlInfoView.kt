/*
 * Builds a titled info row from a layout and fills it from XML attributes, read by index through
 * CollapsibleStyleable.htmlInfoViewAttrs. The init block finds the header views in basicContainer
 * and the body views in extendedContainer, then applies the attributes before any caller can reach
 * the view. Header clicks go to ExpandableHtmlToggleListener and button clicks to
 * ExpandableHtmlCopyListener, each given this view. showActionButton can later swap the button's
 * handler for a plain callback.
 */
package pl.edu.velvaro.mobilny.mobywatel.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.drawer.CollapsibleStyleable
import app.util2.parseHtml
import infoviews.ExpandableHtmlCopyListener
import infoviews.ExpandableHtmlToggleListener
import pl.edu.uj.mobilny.R

class ExpandableHtmlInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    /**
     * Set only from attribute index 3, and used here only to decide whether the description goes
     * through parseHtml.
     */
    private var expanded: Boolean = true

    private val title: TextView
    val expandIcon: ImageView
    val extendedContainer: ViewGroup
    private val description: TextView
    private val actionButton: Button

    companion object {
        const val collapsedState = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_mobywatel_html_info, this)

        val basicContainer = findViewById<ViewGroup>(R.id.basicContainer)
        title = basicContainer.findViewById(R.id.title)
        expandIcon = basicContainer.findViewById(R.id.btnShowMoreInfo)

        extendedContainer = findViewById(R.id.extendedContainer)
        description = extendedContainer.findViewById(R.id.description)
        actionButton = extendedContainer.findViewById(R.id.actionButton)

        // The TypedArray must be recycled, so the finally block runs recycle even if setting a
        // text throws.
        val attributes = context.theme.obtainStyledAttributes(attrs, CollapsibleStyleable.htmlInfoViewAttrs, 0, 0)
        try {
            if (attributes.hasValue(3)) {
                expanded = attributes.getBoolean(3, true)
            }
            val titleString = attributes.getString(4) ?: ""
            val htmlString = attributes.getString(2)
            // When expanded is false the raw string is shown, so markup such as <b>x</b> appears
            // as typed. A missing attribute becomes an empty string either way.
            val descriptionString = if (expanded) (htmlString ?: "").parseHtml() else htmlString ?: ""
            title.text = titleString
            description.text = descriptionString
            // Blank or empty text hides the description entirely, so an absent attribute leaves no
            // gap.
            description.visibility = if (descriptionString.isNullOrBlank()) View.GONE else View.VISIBLE
            if (attributes.hasValue(1)) {
                actionButton.visibility = View.VISIBLE
                actionButton.text = attributes.getString(1)
            } else {
                actionButton.visibility = View.GONE
            }
            // The copy listener is attached even when index 1 is missing and the button stays
            // hidden. A missing URL string becomes empty.
            if (attributes.hasValue(0)) {
                val copyBrowserHelperUrl = attributes.getString(0)
                        ?: ""
                actionButton.setOnClickListener(ExpandableHtmlCopyListener(copyBrowserHelperUrl, this, context))
            }
        } finally {
            attributes.recycle()
        }

        expandIcon.contentDescription = context.getString(R.string.accessibility_expand)

        basicContainer.setOnClickListener(ExpandableHtmlToggleListener(this))
    }

    /**
     * Replaces whatever listener the attributes installed and shows the button. A null action
     * makes clicks do nothing.
     */
    fun showActionButton(action: (() -> Unit)?) {
        actionButton.setOnClickListener(ActionClickListener(action))
        actionButton.visibility = View.VISIBLE
    }

    private class ActionClickListener(private val action: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(view: View) {
            action?.invoke()
        }
    }
}
