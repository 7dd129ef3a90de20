package models

import model.LangDictUtils

/**
 * The university guide: its chapters by id. The guide's list holds each chapter's id and title
 * only; ChapterViewModel keeps the chapters it downloaded, with their pages, in one of these too.
 */
class ChapterListModel : LangDictUtils<String, ChapterModel>(), TimestampedModel {
    override var lastUpdateTimestampMs: Long = 0
}
