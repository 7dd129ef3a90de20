/*
 * A compound row that inflates a title view and a value view, which are then filled through
 * setInfo.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R

class InfoLineView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val valueView: TextView

    constructor(context: Context): this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_info_line, this)
        titleView = findViewById(R.id.infoTitle)
        valueView = findViewById(R.id.infoValue)
    }

    /**
     * A null title or value hides the whole row. An empty string hides only its own half, so
     * setInfo("", "5") shows just the value. Returns this for chaining.
     */
    fun setInfo(title: String?, value: String?): InfoLineView {
        if (title == null || value == null) {
            visibility = View.GONE
        } else {
            titleView.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
            valueView.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
            titleView.text = title
            valueView.text = value
            visibility = View.VISIBLE
        }
        return this
    }
}
