package models

import java.io.Serializable
import localization.LangDictModel
import pl.edu.velvaro.mobilny.entities.guide.GuideChapterEntity

/**
 * A chapter of the guide: id, title and its pages (null when only the guide's list was read).
 */
data class ChapterModel(
    val id: String?,
    val title: LangDictModel?,
    val pages: List<PageModel>? = null,
    override var lastUpdateTimestampMs: Long = 0
) : TimestampedModel, Serializable {
    companion object {
        fun fromChapter(chapter: GuideChapterEntity) = ChapterModel(
            chapter.id,
            LangDictModel.fromDict(chapter.title),
            chapter.pages?.map { PageModel.fromPage(it) }
        )
    }
}
