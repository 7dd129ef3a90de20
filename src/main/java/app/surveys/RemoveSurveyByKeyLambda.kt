/*
 * Removes only the first item whose key matches from a CourseItemList; with no match, the list is
 * unchanged.
 */
package app.surveys

import models.CourseItemList

class RemoveSurveyByKeyLambda(val key: String) : (CourseItemList) -> Unit {
    override fun invoke(model: CourseItemList) {
        val index = model.items.indexOfFirst { item -> item.key == key }
        if (index >= 0)
            model.items.removeAt(index)
    }
}
