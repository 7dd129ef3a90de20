/*
 * Orders faculties by their localized names. Every item is cast to FacultyItem, so any other item
 * fails the cast.
 */
package app.map.model

import app.map.data.FacultyItem
import localization.localized

class ModelComparator<T> : Comparator<T> {
    override fun compare(item1: T, item2: T): Int {
        return compareValues(
            (item1 as FacultyItem).name.localized(),
            (item2 as FacultyItem).name.localized()
        )
    }
}
