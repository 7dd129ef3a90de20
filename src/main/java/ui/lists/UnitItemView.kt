/*
 * Inflates a search-list unit row and exposes a circular image view plus unit name and address
 * text views for the caller to fill.
 */
package ui.lists

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import pl.edu.uj.mobilny.R

class UnitItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * CircleImageView comes from the hdodenhof circleimageview library; the layout element with
     * this id must be of that type for the lookup's cast to succeed.
     */
    val circleImageViewUnit: CircleImageView
    val textViewUnitName: TextView
    val textViewUnitAddress: TextView

    init {
        // Attaches the row's views to this RelativeLayout, which the three lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.fragment_search_list_item_unit, this)

        circleImageViewUnit = findViewById(pl.edu.uj.mobilny.R.id.circleImageViewUnit)
        textViewUnitName = findViewById(pl.edu.uj.mobilny.R.id.textViewUnitName)
        textViewUnitAddress = findViewById(pl.edu.uj.mobilny.R.id.textViewUnitAddress)
    }
}
