/*
 * Inside a coroutine tied to the fragment's lifecycle, shows the revoke confirmation text, then
 * calls the fragment's revokeCard with the order's id.
 */
package mcard.actions

import app.util2.FragmentNavigator
import lifecycle.LifecycleScopes
import kotlinx.coroutines.launch
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.cards.MCardOrder
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

class RevokeCardAction(
    val fragment: MCardFragment, val order: MCardOrder?
) : () -> Unit {
    override fun invoke() {
        LifecycleScopes.scopeOf(fragment).launch {
            val confirm = FragmentNavigator.confirm(
                fragment.parentFragmentManager, fragment.getString(
                    R.string.fragment_mcard_revoke_dialog
                )
            )

            // Nothing happens on refusal, a null order or a null id.
            if (confirm) {
                order?.id?.let {
                    fragment.revokeCard(it)
                }
            }
        }
    }
}
