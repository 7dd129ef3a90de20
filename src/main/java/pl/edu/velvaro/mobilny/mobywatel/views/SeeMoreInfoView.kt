/*
 * Inflates a layout holding one title and sets that title from the first attribute of
 * CollapsibleStyleable.seeMoreInfoViewAttrs, recycling the TypedArray afterwards.
 */
package pl.edu.velvaro.mobilny.mobywatel.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.drawer.CollapsibleStyleable
import pl.edu.uj.mobilny.R

class SeeMoreInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    private val title: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_mobywatel_see_more_info, this)
        title = findViewById(R.id.title)

        val attributes = context.theme.obtainStyledAttributes(attrs, CollapsibleStyleable.seeMoreInfoViewAttrs, 0, 0)
        try {
            // A missing attribute leaves the title as an empty string rather than null.
            val titleString = attributes.getString(0) ?: ""
            title.text = titleString
        } finally {
            attributes.recycle()
        }
    }
}
