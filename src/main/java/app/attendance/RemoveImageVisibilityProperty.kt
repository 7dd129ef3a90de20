/*
 * Wraps an ImageView's visibility as a bound mutable property reference, reading and writing it
 * through ViewProperties.isVisible and setVisible.
 */
package app.attendance

import android.widget.ImageView
import kotlin.jvm.internal.MutablePropertyReference0Impl
import view.children.ViewProperties

class RemoveImageVisibilityProperty(
    view: ImageView
) : MutablePropertyReference0Impl(
    view,
    ViewProperties::class.java,
    "isVisible",
    "isVisible(Landroid/view/View;)Z",
    1
) {
    override fun get(): Any? {
        return ViewProperties.isVisible(receiver as ImageView)
    }

    override fun set(value: Any?) {
        // A value that is not a Boolean fails this cast with ClassCastException.
        ViewProperties.setVisible(receiver as ImageView, value as Boolean)
    }
}
