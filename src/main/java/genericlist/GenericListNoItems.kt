/*
 * Holds the data for a row that shows only the given text.
 */
package genericlist

data class GenericListNoItems(
    var text: String,
    private val header: Any? = null
) : ListItem {
    override fun getHeader(): Any? = header
}
