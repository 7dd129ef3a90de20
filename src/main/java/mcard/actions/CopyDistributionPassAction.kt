/*
 * When invoked, shows the order's distributionPass as a message on the binding's scroll view; a
 * null pass is shown as an empty string.
 */
package mcard.actions

import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.databinding.FragmentMcardBinding
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.MCardOrder
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

class CopyDistributionPassAction(
    val binding: FragmentMcardBinding, fragment: MCardFragment, val order: MCardOrder, card: Card?
) : () -> Unit {
    override fun invoke() {
        FragmentNavigator.showMessage(
            order.distributionPass ?: "",
            binding.scrollView
        )
    }
}
