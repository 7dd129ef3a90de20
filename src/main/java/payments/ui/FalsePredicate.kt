/*
 * Function object on strings that returns false for every input.
 */
package payments.ui

object FalsePredicate: (String) -> Boolean {
    override fun invoke(it: String) = false
}
