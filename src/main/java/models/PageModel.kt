package models

import java.io.Serializable
import localization.LangDictModel
import pl.edu.velvaro.mobilny.entities.guide.GuideItemEntity
import pl.edu.velvaro.mobilny.entities.guide.GuidePageEntity

/**
 * One page of a guide chapter, handed to its PageFragment as an argument.
 */
data class PageModel(
    val title: LangDictModel?,
    val items: List<PageItemModel>?,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel, Serializable {
    companion object {
        fun fromPage(page: GuidePageEntity) = PageModel(
            LangDictModel.fromDict(page.title),
            page.items?.map { PageItemModel.fromItem(it) }
        )
    }
}

/**
 * An item of a page: title, image URL (or null) and HTML content.
 */
data class PageItemModel(
    val title: LangDictModel?,
    val image: String?,
    val content: LangDictModel?
) : Serializable {
    companion object {
        fun fromItem(item: GuideItemEntity) =
            PageItemModel(LangDictModel.fromDict(item.title), item.imageUrl, LangDictModel.fromDict(item.contentHtml))
    }
}
