package eiditems

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * A card row of My eID: the card and its holder; expanded shows its codes and numbers.
 */
data class CardListItem(
    val title: String?,
    val card: Card?,
    val user: User?,
    var expanded: Boolean = false
) : Serializable
