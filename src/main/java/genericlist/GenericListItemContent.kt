/*
 * Holds the data for a clickable content row: arguments goes to the click callback, and header
 * sets its section.
 */
package genericlist

import android.os.Bundle

data class GenericListItemContent(
    var title: String,
    var description: String,
    var description2: String? = null,
    var keywords: List<String> = listOf(),
    var arguments: Bundle = Bundle(),
    private val header: Any? = null
) : ListItem {
    override fun getHeader(): Any? {
        return header
    }
}
