/*
 * Builds the rows of the tests list screen from the downloaded model and opens a test when its row
 * is tapped. Terms are walked in reverse of the order that TermOrderComparator gives. Each test
 * becomes a content row with the course name as its title and a description made of who can see
 * the test plus the course id. The test name, course id and course name serve as search keywords.
 * The node id stored in each row's arguments is read back on click and passed to GarleZoFragment
 * as the root node of the test.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import course.tests.CourseIdComparator
import course.tests.CourseNameComparator
import course.tests.TermOrderComparator
import course.tests.TestNameComparator
import course.tests.TestsListModel
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import localization.localized as toDisplayString
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestLimitedGroupsMode

class TestsListFragment : UsosListFragment<TestsListViewModel, TestsListModel>(TestsListViewModel::class) {
    override val titleResId = R.string.fragment_tests_list_title

    override val navigationItemId
        get() = R.id.nav_tests
    override val emptyMessageResId = R.string.fragment_tests_list_no_tests
    override val searchHintResId = R.string.fragment_tests_search_hint

    /**
     * Builds rows only, never bare sections: a term's section object is attached as the header of
     * each of its rows. A null terms map gives an empty list. A term with no entry in the tests
     * map also ends as an empty list, through the final elvis.
     */
    override fun createItems(model: TestsListModel): List<ListItem> {
        val items = mutableListOf<ListItem>()
        val tests = model.tests
        // Terms are first sorted by TermOrderComparator and then reversed, so the order on screen
        // is the opposite of that comparator's order.
        tests.terms?.values
            ?.sortedWith(TermOrderComparator())
            ?.reversed()
            ?.forEach { term ->
                val termItem = GenericListItemSection(term.name.toDisplayString())
                // Tests are looked up by the term's id and sorted with a TestNameComparator that
                // wraps a CourseNameComparator, which in turn wraps a CourseIdComparator.
                val testsItems = tests.tests?.get(term.id)?.values
                    ?.sortedWith(
                        TestNameComparator(
                            CourseNameComparator(
                                CourseIdComparator()
                            )
                        )
                    )
                    ?.map {
                        // Group numbers are kept only when the mode is LIMITED. Null numbers are
                        // dropped, duplicates are removed and the rest are sorted, so [3, 1, 3,
                        // null] becomes [1, 3].
                        val limitedToGroups = it.limitedToGroups?.takeIf { limitedTo ->
                            limitedTo.isLimited == TestLimitedGroupsMode.LIMITED
                        }?.run {
                            this.limitedToGroups?.mapNotNull { item -> item.groupNumber }?.distinct()
                                ?.sorted() ?: emptyList()
                        } ?: emptyList()
                        // The visibility text and the course id are joined with ", " after nulls
                        // are filtered out. A null course id leaves only the visibility text. A
                        // null result from getQuantityString is also dropped.
                        val additionalInfo = sequenceOf(
                            if (it.limitedToGroups?.isLimited == TestLimitedGroupsMode.LIMITED) {
                                limitedToGroups.joinToString(", ").let { joined ->
                                    if (limitedToGroups.isEmpty()) {
                                        // API report that the test is visible only
                                        // to a limited number of groups - but
                                        // does not say which ones.
                                        getString(R.string.fragment_tests_list_limited_groups_no_groups)
                                    } else {
                                        // The size picks the plural form and is also the first
                                        // format argument; the joined numbers are the second, e.g.
                                        // [1, 3] passes 2 and "1, 3".
                                        resources?.getQuantityString(
                                            R.plurals.fragment_tests_list_limited_groups,
                                            limitedToGroups.size,
                                            limitedToGroups.size,
                                            joined
                                        )
                                    }
                                }
                            } else {
                                getString(R.string.fragment_tests_list_all_participants)
                            },
                            it.courseEdition?.courseId
                        ).filterNotNull().joinToString(", ")
                        GenericListItemContent(
                            title = it.courseEdition?.courseName.toDisplayString(),
                            description = additionalInfo,
                            keywords = listOfNotNull(
                                it.name.toDisplayString(),
                                it.courseEdition?.courseId,
                                it.courseEdition?.courseName.toDisplayString()
                            ),
                            header = termItem,
                            arguments = BundleUtils.bundleOf("NODE_ID" to it.nodeId)
                        )
                    } ?: emptyList()

                // A term whose tests all map to nothing adds no rows, so its section header never
                // appears.
                if (testsItems.isNotEmpty()) {
                    items.addAll(testsItems)
                }
            }
        return items
    }

    override fun onListItemClick(args: Bundle) {
        // A missing or empty node id does nothing. Otherwise a new GarleZoFragment receives the id
        // under TEST_ROOT_NODE_ID and replaces the current fragment through the parent fragment
        // manager.
        args.getString("NODE_ID")?.takeIf { it.isNotEmpty() }?.let { nodeId ->
            GarleZoFragment().apply {
                arguments = BundleUtils.bundleOf("TEST_ROOT_NODE_ID" to nodeId)
            }.also {
                FragmentNavigator.replaceFragment(it, parentFragmentManager, true)
            }
        }
    }
}
