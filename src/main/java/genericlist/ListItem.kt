package genericlist

/**
 * A row of a generic list. Rows under the same header form a section.
 */
interface ListItem {
    fun getHeader(): Any?
}
