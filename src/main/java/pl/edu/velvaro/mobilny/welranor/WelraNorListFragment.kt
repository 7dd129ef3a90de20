/*
 * Turns the examiner's test list into sectioned list rows and opens a test's node tree on tap.
 * createItems gathers the distinct terms of all tests, sorts them with the term comparator, and
 * emits each term's tests as rows under that term's section. Each row carries a bundle, and
 * onListItemClick passes that bundle on unchanged as the arguments of TestNodesFragment.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import androidx.core.os.bundleOf
import app.garlezo.CourseIdComparator
import app.garlezo.CourseNameComparator
import app.garlezo.RootNameComparator
import app.garlezo.TermOrderKeyComparator
import app.garlezo.TestsListCache
import app.util2.FragmentNavigator
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

/**
 * The course tests the lecturer conducts (nav_employee_tests): a section per term, newest first,
 * the tests ordered by course; tapping one opens its tree.
 */
class WelraNorListFragment :
    UsosListFragment<WelraNorListViewModel, TestsListCache>(WelraNorListViewModel::class) {
    override val titleResId = R.string.fragment_employee_tests_title
    override val navigationItemId = R.id.nav_employee_tests
    override val emptyMessageResId = R.string.fragment_employee_tests_no_tests
    override val searchHintResId = R.string.fragment_tests_search_hint

    /**
     * Terms are deduplicated by id, so a term shared by several tests yields one section; tests
     * are matched back to a term by comparing term ids.
     */
    override fun createItems(model: TestsListCache): List<ListItem> =
        model.tests.mapNotNull { it.courseEdition?.term }.distinctBy { it.id }
            .sortedWith(TermOrderKeyComparator<Term>())
            .flatMap { term ->
                val section = GenericListItemSection(term.name.localized())
                model.tests.filter { it.courseEdition?.term?.id == term.id }
                    .sortedWith(RootNameComparator(CourseNameComparator(CourseIdComparator<CourseTest>())))
                    .map { test ->
                        val course = test.courseEdition?.course
                        // The same title is the row's title and TEST_NODE_TITLE, so the node
                        // screen is headed by the text the row showed.
                        val title = test.root?.name.localized()
                        // Null parts are left out of the subtitle, so a course with id "A" and no
                        // name shows just "A". The root and current node ids are both the root's,
                        // so the tree opens at its root.
                        GenericListItemContent(
                            title,
                            listOfNotNull(course?.id, course?.name.localized()).joinToString(", "),
                            null,
                            listOfNotNull(course?.id, course?.name.localized()),
                            bundleOf(
                                "TEST_ROOT_NODE_ID" to test.root?.nodeId,
                                "TEST_NODE_CURRENT" to test.root?.nodeId,
                                "TEST_NODE_TITLE" to title
                            ),
                            section
                        )
                    }
            }

    override fun onListItemClick(arguments: Bundle) {
        // A test with no root node id gives no navigation, so the tap is ignored.
        if (arguments.getString("TEST_ROOT_NODE_ID").isNullOrEmpty()) return
        FragmentNavigator.replace(parentFragmentManager, TestNodesFragment().also { it.arguments = arguments })
    }
}
