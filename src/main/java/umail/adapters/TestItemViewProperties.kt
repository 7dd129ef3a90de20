/*
 * Gives the e-mail group list property access to TestItemView. Text getters read the bound
 * TextViews directly, and the setters hand off to the view's own set methods. cardView and
 * containerLayout expose parts of the binding.
 */
package umail.adapters

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import android.widget.LinearLayout
import ui.tests.TestItemView

/*
 * The list row's parts as the e-mail group list sets them.
 */

var TestItemView.title: String
    get() = binding.textViewCourseName.text.toString()
    set(value) { binding.textViewCourseName.text = value }

var TestItemView.description: String
    get() = binding.textViewDescription.text.toString()
    set(value) { binding.textViewDescription.text = value }

/**
 * Returns null while the second description is hidden, whatever text it still holds.
 */
var TestItemView.description2: String?
    get() = binding.textViewDescription2.text?.toString()?.takeIf { binding.textViewDescription2.isVisible }
    set(value) { setDescription2(value) }

var TestItemView.iconDrawable: Int
    /**
     * The getter always returns 0; the drawable that was set cannot be read back.
     */
    @DrawableRes get() = 0
    set(@DrawableRes value) { setIconDrawable(value) }

var TestItemView.iconDrawableColor: Int
    /**
     * Reads the default colour of the icon's tint list, or 0 when there is no tint.
     */
    @ColorInt get() = binding.imageView.imageTintList?.defaultColor ?: 0
    set(@ColorInt value) { setIconDrawableColor(value) }

var TestItemView.textColor2: Int
    /**
     * Reads the current text colour of the title TextView.
     */
    @ColorInt get() = binding.textViewCourseName.currentTextColor
    set(@ColorInt value) { setTextColor2(value) }

var TestItemView.iconVisible: Boolean
    get() = isIconVisible
    set(value) { isIconVisible = value }

val TestItemView.cardView: CardView
    get() = binding.cardView

val TestItemView.containerLayout: LinearLayout
    get() = binding.container
