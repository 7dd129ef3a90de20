/*
 * Builds the card screen state from two requests: the user's student cards and the m-card. Both
 * are started with async before either is awaited, and the results are combined into one state
 * object. The result is never cached.
 */
package pl.edu.velvaro.mobilny.mobywatel

import android.os.Bundle
import state.MCardState
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getMCard
import pl.edu.velvaro.mobilny.usosapi.getUserCards

class MCardViewModel(arguments: Bundle) : UsosViewModel<MCardState>(arguments) {
    override suspend fun downloadModel(): MCardState {
        // Most recently issued student card, if any
        val card = async { getUserCards().filter { it.type == CardType.STUDENT }.sortedBy(Card::issueDate).reversed().firstOrNull() }
        val mcard = async { getMCard() }

        // Both requests are already started at this point, so awaiting them in sequence still lets
        // them overlap.
        return MCardState(card.await(), mcard.await())
    }

    /**
     * Returning false turns off the base class cache, so this state is always downloaded rather
     * than reused.
     */
    override val isCacheEnabled: Boolean get() {
        return false
    }
}
