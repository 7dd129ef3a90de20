/*
 * Loads the data for the electronic ID screen from two requests, one for basic user data with
 * extra fields and one for the user's cards, and combines them into one EIdModel.
 */
package pl.edu.velvaro.mobilny.eID

import android.os.Bundle
import app.eid.EIdModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUserCards

class EIdViewModel(arguments: Bundle) : UsosViewModel<EIdModel>(arguments) {
	override val isCacheEnabled: Boolean = true

	override suspend fun downloadModel(): EIdModel {
		// Both requests are started through async before either is awaited, and the model is built
		// only after both results arrive.
		val userResponse = async {
			val fields = listOf(
				"student_number",
				"postal_addresses",
				"pesel",
				"external_ids"
			)
			getBasicUserData(fields, "[400x500]")
		}

		val cardsModel = async {
			// Sorting descending by issueDate puts the most recently issued card first.
			getUserCards().sortedWith(
				compareByDescending<Card> { it.issueDate }
			)
		}

		return EIdModel(
			basicUserData = userResponse.await(),
			cards = cardsModel.await()
		)
	}
}
