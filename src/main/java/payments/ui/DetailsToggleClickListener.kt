package payments.ui

import android.view.View

class DetailsToggleClickListener(
    private val target: ExpandableSection
) : View.OnClickListener {

    /**
     * Each click flips the section, whichever view is clicked.
     */
    override fun onClick(v: View) {
        ExpandableSection.toggle(target)
    }
}
