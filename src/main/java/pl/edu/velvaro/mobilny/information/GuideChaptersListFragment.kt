/*
 * Lists guide chapters supplied through GuideViewModel as one-line items and opens a chapter when
 * one is tapped. Each item carries a bundle with the chapter id and title. onListItemClick reads
 * these back and passes them to FragmentNavigator.openChapter.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import app.utils.BundleUtils
import localization.LangDictModel
import genericlist.GenericListItemOnelineContent
import genericlist.ListItem
import models.ChapterListModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import strings.StringUtils
import app.util2.FragmentNavigator

class GuideChaptersListFragment : UsosListFragment<GuideViewModel, ChapterListModel>(GuideViewModel::class) {
    override val titleResId: Int
        get() = R.string.navigation_university_guide_informations

    override val navigationItemId: Int
        get() = R.id.nav_about

    override val emptyMessageResId: Int
        get() = R.string.fragment_articles_list_empty_list

    override val searchHintResId: Int = 0

    val pageCount: Int
        get() = 0


    override fun createItems(model: ChapterListModel): List<ListItem> {
        // The item text is the localized title, while the bundle keeps the title object itself
        // under "CHAPTER_NAME".
        return model.values.map {
            GenericListItemOnelineContent(StringUtils.localized(it.title), listOf(),
                    BundleUtils.bundleOf(
                            Pair("CHAPTER_ID", it.id),
                            Pair("CHAPTER_NAME", it.title)
                    )
            )
        }
    }

    override fun onListItemClick(arguments: Bundle) {
        FragmentNavigator.openChapter(
                parentFragmentManager,
                arguments.getString("CHAPTER_ID"),
                arguments.getSerializable("CHAPTER_NAME") as LangDictModel?
        )
    }
}
