/*
 * List row for a survey: inflates its layout into this frame and keeps the top and bottom text
 * views for callers to fill. It also applies a ripple to the item container.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.util2.applyRipple
import pl.edu.uj.mobilny.R

class SurveyListItemView(context: Context) : FrameLayout(
    context, null, 0
) {
    val topTextView: TextView
    val bottomTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_surveys_list_item, this)
        topTextView = findViewById(R.id.textViewTop)
        bottomTextView = findViewById(R.id.textViewBottom)
        findViewById<RelativeLayout>(R.id.layoutSurveyItem).applyRipple(context, false)
    }
}
