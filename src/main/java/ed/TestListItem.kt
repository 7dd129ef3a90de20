package ed

/**
 * A row of a student's test tree (GarleZoFragment): the node details header, a folder, a task's
 * points or a grade.
 */
interface TestListItem {
    /** The id of the test node the row shows. */
    fun nodeId(): String?
}
