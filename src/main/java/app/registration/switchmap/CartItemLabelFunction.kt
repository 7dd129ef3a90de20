/*
 * Builds the cart pin label for a Link, using one of two string resources depending on whether the
 * link has a stage. Each part is a localized name followed by its id in parentheses, such as a
 * programme name with its id.
 */
package app.registration.switchmap

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.Link
import pl.edu.velvaro.mobilny.registrations.courses.CartFragment
import localization.localized

class CartItemLabelFunction(val fragment: CartFragment) : (Link) -> String
{
    override fun invoke(link: Link): String
    {
        return link.stage.let { stage ->
            when (stage)
            {
                null ->
                {
                    // requireContext throws IllegalStateException if the fragment is not attached
                    // when the label is built.
                    fragment.requireContext().getString(
                            R.string.register_for_courses_cart_pin_item_no_stage,
                            link.programme?.name.localized() + " (" + link.programme?.id + ")"
                    )
                }
                else ->
                {
                    fragment.requireContext().getString(
                            R.string.register_for_courses_cart_pin_item_with_stage,
                            link.programme?.name.localized() + " (" + link.programme?.id + ")",
                            stage.description.localized() + " (" + stage.id + ")"
                    )
                }
            }
        }
    }
}
