package app.garlezo

import pl.edu.velvaro.mobilny.entities.Term

// Sorts terms by descending order key.
class TermOrderKeyComparator<T> : Comparator<T> {
    /**
     * Passing b before a reverses the order, so null keys sort last.
     */
    override fun compare(a: T, b: T): Int = compareValues(
            (b as Term).orderKey,
            (a as Term).orderKey
    )
}
