/*
 * Lists the user's class groups under term sections, ordered by descending orderKey. Each row
 * shows the course name, the class type and the group number. Each row's bundle carries the course
 * unit id and the group number, and onListItemClick hands that bundle unchanged to GroupFragment.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.os.Bundle
import androidx.core.os.bundleOf
import app.util2.FragmentNavigator
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import groupmodels.GroupsListModel
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupsListViewModel
import pl.edu.velvaro.mobilny.base.UsosListFragment

/**
 * The signed-in user's class groups, one section per term (newest first); a tap opens the
 * group's page.
 */
class GroupsListFragment : UsosListFragment<GroupsListViewModel, GroupsListModel>(GroupsListViewModel::class) {
    override val titleResId = R.string.navigation_groups
    override val navigationItemId = R.id.nav_groups
    override val emptyMessageResId = R.string.fragment_groups_list_no_groups
    override val searchHintResId = R.string.fragment_groups_list_search

    override fun createItems(model: GroupsListModel): List<ListItem> =
        model.userGroups.terms.sortedByDescending { it.orderKey }.flatMap { term ->
            val section = GenericListItemSection(term.name.localized())
            // A term with no groups produces no rows, so its section never appears in the list.
            model.userGroups.groups[term.id].orEmpty().map { group ->
                GenericListItemContent(
                    group.courseName.localized(),
                    listOfNotNull(group.classType.localized(), getString(R.string.fragment_groups_list_group_text, group.groupNumber)).joinToString(", "),
                    group.courseId,
                    listOfNotNull(group.courseId),
                    bundleOf("COURSE_UNIT_ID" to group.courseUnitId, "GROUP_NUMBER" to group.groupNumber),
                    section
                )
            }
        }

    /**
     * The tapped row's bundle becomes GroupFragment's arguments as it is.
     */
    override fun onListItemClick(arguments: Bundle) {
        FragmentNavigator.navigateTo(GroupFragment().also { it.arguments = arguments }, parentFragmentManager)
    }
}
