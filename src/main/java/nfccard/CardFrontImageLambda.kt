/*
 * Sets the card's front-side image, generated from the activity's card, on its image view.
 */
package nfccard

import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.nfc.NfcCardActivity

internal suspend fun CardGenerator.cardFrontImage(activity: NfcCardActivity) {
    activity.nfcCardImageView.setImageBitmap(generateFrontSide(activity.card))
}
