/*
 * A shared Int callback that ignores its argument and does nothing.
 */
package app.dropdown

object IntNoOpCallback : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
