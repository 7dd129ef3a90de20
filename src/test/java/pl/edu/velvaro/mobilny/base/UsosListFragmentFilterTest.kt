/*
 * Checks the list screen's search filter on a fixed list of spacers, two sections and three items.
 * A blank query keeps the list as it is. Any other query keeps the items whose title, description
 * or keywords contain it, whatever the case, with each matching item's section header placed once
 * before it and the spacers at both ends kept.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.GenericListItemSpace
import genericlist.ListItem
import models.UsosMetaModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A list screen filters by its search text over title, description and keywords, keeping a
 * section's header before its first match.
 */
@RunWith(RobolectricTestRunner::class)
class UsosListFragmentFilterTest {

    /**
     * A minimal concrete subclass, so that filterElements can be called on a fresh instance; zero
     * resource ids and an empty createItems do for tests that only filter.
     */
    class ListScreen : UsosListFragment<UsosMetaViewModel, UsosMetaModel>(UsosMetaViewModel::class) {
        override val titleResId = 0
        override val navigationItemId = 0
        override val emptyMessageResId = 0
        override val searchHintResId = 0
        override fun createItems(model: UsosMetaModel): List<ListItem> = emptyList()
    }

    private val winter = GenericListItemSection("Winter")
    private val summer = GenericListItemSection("Summer")
    private val algebra = GenericListItemContent("Algebra", "Lecture, classic", null, header = winter)
    private val physics = GenericListItemContent("Physics", "Laboratory", null, header = winter)
    /**
     * The only item with keywords, so "arch" reaches it only through "archive".
     */
    private val history = GenericListItemContent("History", "Seminar", null, listOf("archive"), Bundle(), summer)
    private val space = GenericListItemSpace()
    private val elements = listOf(space, winter, algebra, physics, summer, history, space)

    private fun filter(query: String) = ListScreen().filterElements(query, elements)

    @Test
    fun blankQueryKeepsEverything() {
        assertEquals(elements, filter("  "))
    }

    @Test
    fun matchesDescriptionIgnoringCase() {
        // "LAB" is found in "Laboratory" whatever its case; Algebra's "Lecture, classic" does not
        // contain it, so only Physics stays under winter.
        assertEquals(listOf(space, winter, physics, space), filter("LAB"))
    }

    @Test
    fun matchesTitle() {
        assertEquals(listOf(space, winter, algebra, space), filter("alg"))
    }

    @Test
    fun matchesKeywords() {
        assertEquals(listOf(space, summer, history, space), filter("arch"))
    }

    @Test
    fun sectionHeaderComesOnceBeforeItsMatches() {
        // "ic" is in "classic" and in "Physics", both under winter, so that header appears once.
        // History, Seminar and archive lack it, so the summer section is dropped.
        assertEquals(listOf(space, winter, algebra, physics, space), filter("ic"))
    }
}
