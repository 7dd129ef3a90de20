package pl.edu.velvaro.mobilny.registrations.courses

import android.os.Bundle
import app.registration.switchmap.CartModel
import app.registration.switchmap.TermFinishDateComparator
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.usosapi.getUserCart

/**
 * The user's course cart and its terms, the latest first.
 */
class CartViewModel(arguments: Bundle) : UsosViewModel<CartModel>(arguments) {
    override val isCacheEnabled = false

    override suspend fun downloadModel(): CartModel {
        val cart = getUserCart()
        val terms = cart.mapNotNull { it.term }.distinctBy { it.id }.sortedWith(TermFinishDateComparator<Term>())
        return CartModel(terms = terms, cartCourses = cart)
    }

    /**
     * Loads the cart again, after a registration changed it on another screen.
     */
    fun refreshCart() = reset()
}
