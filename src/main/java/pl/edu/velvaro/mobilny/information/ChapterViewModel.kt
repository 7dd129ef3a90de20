/*
 * Loads one university guide chapter by the id passed in the fragment arguments. It asks the
 * server for images sized to the screen density, and keys the cache by that id so each chapter is
 * cached separately.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import android.util.DisplayMetrics
import models.ChapterListModel
import models.ChapterModel
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuideChapter

class ChapterViewModel(arguments: Bundle) :
        GenericCollectionCachedViewModel<String, ChapterModel, ChapterListModel>(arguments, ChapterListModel::class) {

    /**
     * A missing "CollageFragmentID" argument makes the non-null assertion throw when the view
     * model is constructed.
     */
    val chapterId: String = arguments.getString("CollageFragmentID")!!

    override val cacheKey2: String get() = chapterId

    override suspend fun downloadModel(): ChapterModel {

        val resources = MusosApplication.app.resources
        val densityDpi = resources.displayMetrics.densityDpi

        // image size requested for the screen density
        val size = when {
            // Each threshold is inclusive. A 320 dpi screen equals DENSITY_XHIGH and gets
            // "720x405", while 400 dpi passes XHIGH, stops at XXHIGH and gets "1080x608".
            densityDpi <= DisplayMetrics.DENSITY_LOW -> "270x152"
            densityDpi <= DisplayMetrics.DENSITY_MEDIUM -> "360x203"
            densityDpi <= DisplayMetrics.DENSITY_HIGH -> "540x304"
            densityDpi <= DisplayMetrics.DENSITY_XHIGH -> "720x405"
            densityDpi <= DisplayMetrics.DENSITY_XXHIGH -> "1080x608"
            else -> "1440x810"
        }

        return ChapterModel.Companion.fromChapter(getUniversityGuideChapter(chapterId, size))
    }
}
