package adapters

import genericlist.ListItem
import java.io.Serializable

/**
 * A row of a lecturer's test screens (TestNodesAdapter, TestGradingAdapter): the node header, a
 * child node, or one student's grade or points. The grading list carries them in its items'
 * arguments, so they are Serializable; they stand in no section.
 */
interface ListContent : ListItem, Serializable {
    override fun getHeader(): Any? = null
}
