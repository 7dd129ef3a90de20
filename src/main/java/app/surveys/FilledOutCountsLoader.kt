/*
 * Fetches filled-out counts for every keyed survey in the current model with a single getSurveys
 * call, then writes each returned count into the matching items inside updateModel.
 */
package app.surveys

import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurveys

class FilledOutCountsLoader(private val model: SurveysAboutMeListViewModel) {
    suspend fun load() {
        val terms = model.modelData.value
        val keys = terms?.itemsByTerm?.values?.flatten()?.mapNotNull { it.key } ?: listOf()
        // With no keys, returns before any request or model update is made.
        if (keys.isEmpty())
            return
        val itemsByKey = getSurveys(keys, listOf("filled_out_count"))
        model.updateModel {
            it.itemsByTerm.values.flatten().forEach { item ->

                itemsByKey[item.key]?.filledOutCount?.let { count ->
                    item.filledOutCount = count
                }
            }
        }
    }
}
