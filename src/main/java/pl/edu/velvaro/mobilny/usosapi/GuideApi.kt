package pl.edu.velvaro.mobilny.usosapi

import models.ChapterListModel
import models.ChapterModel
import pl.edu.velvaro.mobilny.entities.guide.GuideChapterEntity

/**
 * The university guide: its chapters (id and title) by id.
 */
suspend fun getUniversityGuide(): ChapterListModel =
    apiGet<List<GuideChapterEntity>>("services/guide/chapters", mapOf("fields" to "id|title"))
        .fold(ChapterListModel()) { guide, chapter -> guide.apply { put(chapter.id.orEmpty(), ChapterModel.fromChapter(chapter)) } }

/**
 * One chapter of the guide with its pages; the items' images in imageSize (e.g. "720x405").
 */
suspend fun getUniversityGuideChapter(chapterId: String, imageSize: String): GuideChapterEntity =
    apiGet(
        "services/guide/chapter",
        mapOf(
            "chapter_id" to chapterId,
            "image_size" to imageSize,
            "fields" to "id|title|pages[title|items[title|image_url|content_html]]"
        )
    )
