/*
 * Inflates the user card layout into this RelativeLayout and exposes only its PersonView, which
 * callers fill and wire.
 */
package ui.lists

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.components.PersonView

class UserCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val personView: PersonView

    init {
        // Attaches the card's views to this layout, so the lookup below finds personView.
        LayoutInflater.from(context).inflate(R.layout.user_card_view, this)
        personView = findViewById(pl.edu.uj.mobilny.R.id.personView)
    }
}
