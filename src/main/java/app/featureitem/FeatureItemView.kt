/*
 * Inflates the feature item layout into this FrameLayout and builds a view binding by looking up
 * each required child by ID. Taps on the background go to ExpandToggleListener, which reads the
 * group and arrow back through binding. setStatusIcon shows a check or a cross icon for a boolean
 * status.
 */
package app.featureitem

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import pl.edu.uj.mobilny.databinding.FragmentFeatureItemBinding
import pl.edu.uj.mobilny.R
import androidx.viewbinding.ViewBindings

class FeatureItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned once in init. It holds the inflated children, and ExpandToggleListener reads group
     * and btnShowMoreInfo from it.
     */
    val binding: FragmentFeatureItemBinding

    init {
        // Inflated with attachToRoot false and then added by hand, so root becomes this layout's
        // only child and is returned as the view.
        val root = LayoutInflater.from(context)
            .inflate(R.layout.fragment_feature_item, this, false)
        addView(root)

        // Fails with the resource name of the first required child that is missing
        fun requireChild(id: Int): View = ViewBindings.findChildViewById(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Arguments must follow the binding constructor's parameter order. Any missing ID throws
        // during view construction, and a child of an unexpected type fails its cast.
        binding = FragmentFeatureItemBinding(
            root as FrameLayout,
            requireChild(R.id.background),
            requireChild(R.id.barrier1) as Barrier,
            requireChild(R.id.btnShowMoreInfo) as ImageView,
            requireChild(R.id.cardContainer) as CardView,
            requireChild(R.id.configOk) as ImageView,
            requireChild(R.id.disableReason) as TextView,
            requireChild(R.id.group) as LinearLayout,
            requireChild(R.id.minUsosApiVersion) as TextView,
            requireChild(R.id.separator1),
            requireChild(R.id.separator2),
            requireChild(R.id.separator3),
            requireChild(R.id.textViewConfig) as TextView,
            requireChild(R.id.textViewUser) as TextView,
            requireChild(R.id.textViewUsosApi) as TextView,
            requireChild(R.id.title) as TextView,
            requireChild(R.id.userOk) as ImageView,
            requireChild(R.id.usosApiOk) as ImageView)
        // The listener is attached only after binding is assigned, because it reads binding on
        // each click.
        binding.background.setOnClickListener(ExpandToggleListener(this))
    }

    /**
     * true shows the green check, false shows the clear icon.
     */
    fun setStatusIcon(view: ImageView, status: Boolean) {
        val image = if (status) {
            R.drawable.ic_check_green_24dp
        } else {
            R.drawable.ic_clear_primary_24dp
        }
        view.setImageResource(image)
    }
}
