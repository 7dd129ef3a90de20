/*
 * Inflates a search-list employee card and exposes its PersonView plus primary and secondary text
 * views for the caller to fill.
 */
package ui.lists

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.components.PersonView

class EmployeeCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val personView: PersonView
    val primaryText: TextView
    val secondaryText: TextView

    init {
        // Must run before the lookups, which search the children this call attaches to this
        // RelativeLayout; before it the card has no children to find.
        LayoutInflater.from(context).inflate(R.layout.fragment_search_list_item_employee_card, this)
        personView = findViewById(R.id.personView)
        primaryText = findViewById(R.id.textViewPrimary)
        secondaryText = findViewById(R.id.textViewSecondary)
    }

}
