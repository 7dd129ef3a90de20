/*
 * Orders GenericListItemContent items by title alone; an item of any other type fails the cast.
 */
package app.garlezo

import genericlist.GenericListItemContent

class NodeOrderComparator<T : Any> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
            (a as GenericListItemContent).title,
            (b as GenericListItemContent).title
    )
}
