/*
 * Orders items cast to Term by orderKey, nulls first; non-Term items throw.
 */
package grades

import pl.edu.velvaro.mobilny.entities.Term

class TermOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues((o1 as Term?)?.orderKey, (o2 as Term?)?.orderKey)
}
