/*
 * A vertical LinearLayout that inflates profile_list_view into itself and keeps its container for
 * callers to add rows to. It sets the title from the profileListTitle attribute.
 */
package userdisplay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R

/**
 * A titled list on a profile (the person's exam reports or tests); rows go into container.
 */
class ProfileListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val container: LinearLayout

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.profile_list_view, this)
        container = findViewById(R.id.container)
        // The typed array is recycled once the title has been read. Without the attribute, the
        // title is set to null and shows empty.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileListView)
        findViewById<TextView>(R.id.textViewTitle).text = typedArray.getString(R.styleable.ProfileListView_profileListTitle)
        typedArray.recycle()
    }
}
