package payments.ui

import android.view.View

class DetailsToggleSecondaryClickListener(
    private val target: ExpandableSection
) : View.OnClickListener {

    /**
     * Does the same as DetailsToggleClickListener; each click flips the section.
     */
    override fun onClick(v: View) {
        ExpandableSection.toggle(target)
    }
}
