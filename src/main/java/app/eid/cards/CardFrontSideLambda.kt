/*
 * When invoked, renders the activity's card front through the generator and sets the resulting
 * bitmap on the activity's image view.
 */
package app.eid.cards

import pl.edu.velvaro.mobilny.eID.CardViewActivity
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator

class CardFrontSideLambda(val activity: CardViewActivity, val generator: CardGenerator) {
    suspend operator fun invoke() {
        activity.imageView.setImageBitmap(
                generator.generateFrontSide(activity.card)
        )
    }
}
