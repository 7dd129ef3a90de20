package app.guide

/**
 * A chapter of the guide as MainActivity's drawer lists them (the values of the guide).
 */
typealias GuideChapter = models.ChapterModel
