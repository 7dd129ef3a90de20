/*
 * When invoked, shows the order's token as a message on the binding's scroll view, with an empty
 * string in place of a null token.
 */
package mcard.actions

import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.databinding.FragmentMcardBinding
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.MCardOrder
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

class CopyTokenAction(
    val binding: FragmentMcardBinding, fragment: MCardFragment, val order: MCardOrder, card: Card?
) : () -> Unit {
    override fun invoke() {
        FragmentNavigator.showMessage(
            order.token ?: "",
            binding.scrollView
        )
    }
}
