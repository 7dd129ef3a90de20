/*
 * Builds a tappable list row by inflating a layout and binding its card, container, icon and three
 * text views by hand, then exposing setters for text, colours and icon. Clicks and the ripple both
 * go to the inner container rather than to this FrameLayout, so the area that shows the ripple is
 * the one that responds. The text setters return the view for chaining; the icon setters return
 * nothing.
 */
package ui.tests

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import pl.edu.uj.mobilny.databinding.FragmentTestsListItemTestBinding
import delegates.visibilityDelegate
import androidx.viewbinding.ViewBindings
import pl.edu.uj.mobilny.R
import app.util2.applyRipple

class TestItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  val binding: FragmentTestsListItemTestBinding

  init {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // attachToRoot is false, so inflate returns the layout's own root rather than this view;
    // addView then attaches it, and the lookups below search inside that root.
    val root = inflater.inflate(R.layout.fragment_tests_list_item_test, this, false)
    addView(root)
    // Every child view must be present in the inflated layout.
    val cardView: CardView = ViewBindings.findChildViewById(root, R.id.cardView)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.cardView))
    val container: LinearLayout = ViewBindings.findChildViewById(root, R.id.container)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.container))
    val imageView: ImageView = ViewBindings.findChildViewById(root, R.id.imageView)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.imageView))
    val textViewCourseName: TextView = ViewBindings.findChildViewById(root, R.id.textViewCourseName)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.textViewCourseName))
    val textViewDescription: TextView = ViewBindings.findChildViewById(root, R.id.textViewDescription)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.textViewDescription))
    val textViewDescription2: TextView = ViewBindings.findChildViewById(root, R.id.textViewDescription2)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.textViewDescription2))
    binding = FragmentTestsListItemTestBinding(
        root as FrameLayout,
        cardView,
        container,
        imageView,
        textViewCourseName,
        textViewDescription,
        textViewDescription2
    )
  }

  /**
   * Declared after the first init block, so binding is already assigned when this initialiser
   * runs.
   */
  var isIconVisible: Boolean by visibilityDelegate { binding.imageView::isVisible }

  init {
    // Init blocks and property initialisers run in declaration order, so binding exists here.
    binding.container.applyRipple(context, false)
  }

  /**
   * Replaces the view's own listener so a tap on the container, which carries the ripple, fires
   * it; passing null removes the container's listener.
   */
  override fun setOnClickListener(l: OnClickListener?) {
    binding.container.setOnClickListener(l)
  }

  /**
   * Null hides the second description and leaves its old text in place; any non-null text, even an
   * empty one, is shown.
   */
  fun setDescription2(text: String?): TestItemView = apply {
    if (text != null) {
      binding.textViewDescription2.text = text
      binding.textViewDescription2.isVisible = true
    } else {
      binding.textViewDescription2.isVisible = false
    }
  }

  /**
   * All three text views get the same colour; the icon tint is set separately.
   */
  fun setTextColor2(@ColorInt color: Int): TestItemView = apply {
    listOf(binding.textViewCourseName, binding.textViewDescription, binding.textViewDescription2).forEach { textView ->
      textView.setTextColor(color)
    }
  }

  fun setIconDrawable(@DrawableRes icRes: Int) {
    binding.imageView.setImageDrawable(context.getDrawable(icRes))
  }

  fun setIconDrawableColor(@ColorInt color: Int) {
    binding.imageView.imageTintList = ColorStateList.valueOf(color)
  }
}
