/*
 * The arguments are swapped, so terms sort by finish date with the latest first; non-Term items
 * throw ClassCastException.
 */
package app.registration.switchmap

import pl.edu.velvaro.mobilny.entities.Term

class TermFinishDateComparator<T> : Comparator<T>
{
    override fun compare(o1: T, o2: T): Int
    {
        return compareValues(
                (o2 as Term).finishDate,
                (o1 as Term).finishDate
        )
    }
}
