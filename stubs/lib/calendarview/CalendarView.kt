// Stand-in for the colourful month-calendar library's view (not served here): a month grid of
// days with a title and previous/next buttons, a colour and icons per day, date selection, and
// in async mode the events of each shown month loaded through the event load handler.
package calendarview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class CalendarView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    LinearLayout(context, attrs, defStyle) {

    /** Told when the shown month changes, so that what showed the old month's day is cleared. */
    interface AdapterListener {
        fun clearAdapter()
    }

    val properties: ViewProperties = ViewProperties(this)

    private var scope: CoroutineScope? = null
    /** A load asked for before the view was attached (its force), made on attaching. */
    private var pendingLoad: Boolean? = null

    init {
        orientation = VERTICAL
        properties.adapter.build()
    }

    /**
     * Loads the events of the shown month through the handler, unless they were loaded already
     * (force: load again).
     */
    fun reloadEvents(force: Boolean) {
        if (!properties.switchToAsyncMode) return
        val month = properties.adapter.monthStart()
        if (!force && properties.retainedEvents.containsKey(month)) return
        val scope = scope
        if (scope == null) {
            pendingLoad = (pendingLoad ?: false) || force
            return
        }
        val handler = properties.eventLoadHandler ?: return
        val start = month.clone() as Calendar
        val end = properties.adapter.monthEnd()
        val loadGeneration = properties.retainedEvents.generation
        scope.launch {
            try {
                val (events, colors) = handler.loadEvents(start, end)
                if (loadGeneration == properties.retainedEvents.generation) {
                    properties.retainedEvents[start] = events to colors
                    properties.showRetained()
                }
            } catch (e: Throwable) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                handler.onLoadError(e, start, end)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope = MainScope()
        pendingLoad?.let {
            pendingLoad = null
            reloadEvents(it)
        }
    }

    override fun onDetachedFromWindow() {
        scope?.cancel()
        scope = null
        super.onDetachedFromWindow()
    }
}
