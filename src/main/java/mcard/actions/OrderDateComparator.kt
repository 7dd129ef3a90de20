/*
 * Sorts MCardOrder elements by orderDate, earliest first, for use within this module.
 */
package mcard.actions

import java.util.Comparator

import pl.edu.velvaro.mobilny.entities.cards.MCardOrder

internal class OrderDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as MCardOrder).orderDate, (b as MCardOrder).orderDate
    )
}
