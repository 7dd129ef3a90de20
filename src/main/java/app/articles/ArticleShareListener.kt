/*
 * On click, adds the article's event to the device calendar through IntentHelper, with the
 * normalized article title and the event's description, start and end dates; an article without an
 * event does nothing.
 */
package app.articles

import android.view.View
import strings.StringUtils
import app.util2.DateUtils
import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.articles.ArticleFragment

class ArticleShareListener(val fragment: ArticleFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.model.event?.let { event ->
            IntentHelper.addCalendarEvent(
                StringUtils.normalize(fragment.model.title),
                event.description ?: "",
                DateUtils.parseMillis(event.startDate ?: "", 0L),
                DateUtils.parseMillis(event.endDate ?: "", 0L),
                context = fragment.requireContext()
            )
        }
    }

}
