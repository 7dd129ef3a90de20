/*
 * Loads the surveys the student can fill out, each turned into a CourseItem, with caching turned
 * off.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import courses.CourseItem
import models.CourseItemList
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurveysToFill

/**
 * The surveys the student can fill out.
 */
class SurveysListViewModel(arguments: Bundle) : UsosViewModel<CourseItemList>(arguments) {
    override val isCacheEnabled = false

    /**
     * The items are collected into a mutable list.
     */
    override suspend fun downloadModel(): CourseItemList =
        CourseItemList(getSurveysToFill().map { CourseItem.fromSurvey(it) }.toMutableList())
}
