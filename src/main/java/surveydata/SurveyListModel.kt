package surveydata

import courses.CourseItem
import model.ModelBase

/**
 * The surveys opened for filling out, by survey id, kept in one cache file.
 */
class SurveyListModel : ModelBase<CourseItem>() {
    companion object {
        const val CACHE_KEY = "surveys"
    }
}
