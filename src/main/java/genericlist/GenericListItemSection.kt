/*
 * Holds the data for a section title row, which has its own optional header.
 */
package genericlist

data class GenericListItemSection(
    var sectionTitle: String,
    private val header: Any? = null
) : ListItem {
    override fun getHeader(): Any? {
        return header
    }

}
