/*
 * Holds the data for a spacer row whose binding does nothing.
 */
package genericlist

data class GenericListItemSpace(
    private val header: Any? = null
) : ListItem {
    override fun getHeader(): Any? = header
}
