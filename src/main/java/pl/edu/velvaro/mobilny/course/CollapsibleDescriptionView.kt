/*
 * A custom layout that shows a title taken from a styled attribute and a description that switches
 * between a short text view and a full one. setContent puts the text into both views, measures
 * them at the root's current width, and allows expanding only when the full view is taller. The
 * expandEnabled setter then decides which text view and whether the more button are visible.
 * Clicks on either text view or on the button all go to a DescriptionToggleListener for this view.
 */
package pl.edu.velvaro.mobilny.course

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.course.DescriptionToggleListener
import app.drawer.CollapsibleStyleable
import pl.edu.uj.mobilny.databinding.CollapsibleDescriptionViewBinding as CollapsibleDescriptionBinding
import pl.edu.uj.mobilny.R

class CollapsibleDescriptionView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    internal val binding: CollapsibleDescriptionBinding
    /**
     * When true, the short text and the more button are visible. When false, only the full text is
     * visible.
     */
    internal var expandEnabled = true
        set(value) {
            field = value
            binding.textViewDescriptionShort.visibility = if (value) VISIBLE else GONE
            binding.textViewDescription.visibility = if (!value) VISIBLE else GONE
            binding.btnMoreDescription.visibility = if (!value) GONE else VISIBLE
        }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.collapsible_description_view, this, false)
        addView(root)
        binding = CollapsibleDescriptionBinding.bind(root)

        val typedArray = context.theme.obtainStyledAttributes(
            attrs, CollapsibleStyleable.attrs, 0, 0
        )

        with(binding) {
            // The title is read from index 0 of the attributes listed in
            // CollapsibleStyleable.attrs.
            title.text = typedArray.getString(0)
        }

        listOf(
            binding.textViewDescription,
            binding.textViewDescriptionShort,
            binding.btnMoreDescription
        ).forEach {
            it.setOnClickListener(DescriptionToggleListener(this))
        }
    }

    fun setContent(content: CharSequence) {
        listOf(
            binding.textViewDescription,
            binding.textViewDescriptionShort
        ).forEach {
            it.text = content
        }

        // Measure both variants to find out whether the full text is longer than the short one
        listOf(binding.textViewDescription, binding.textViewDescriptionShort).forEach {
            // The width is fixed to the root's current width. Height is AT_MOST half of
            // Int.MAX_VALUE, which lets each view report its natural height.
            it.measure(
                MeasureSpec.makeMeasureSpec(binding.root.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 1, MeasureSpec.AT_MOST)
            )
        }
        // Equal heights mean the short view already holds the whole text. In that case
        // expandEnabled becomes false and the full view is shown without the button.
        expandEnabled = binding.textViewDescription.measuredHeight >
            binding.textViewDescriptionShort.measuredHeight
    }
}
