/*
 * A row view built in code that inflates fragment_employee_list_item and exposes its name and type
 * TextViews for callers to fill.
 */
package garlezo

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R

class EmployeeListRowView : FrameLayout {
    val nameView: TextView
    val typeView: TextView

    /**
     * With only a Context constructor, it cannot be inflated from XML.
     */
    constructor(context: Context) : super(context, null, 0) {
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_list_item, this)
        nameView = findViewById(R.id.textViewName)
        typeView = findViewById(R.id.textViewType)
        // The theme is applied after the children exist, so it also reaches the inflated views.
        FragmentNavigator.applyTheme(this, context, true)
    }
}
