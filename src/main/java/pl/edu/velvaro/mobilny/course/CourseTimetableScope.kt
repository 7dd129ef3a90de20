package pl.edu.velvaro.mobilny.course

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import app.course.CourseTimetableLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.base.UsosFragment

/**
 * The fragment is attached to an activity, so its context and resources can be used.
 */
internal val Fragment.isContextReady: Boolean
    get() = isAdded && activity != null

/**
 * The pull-to-refresh indicator of a screen.
 */
internal var UsosFragment<*, *>.isRefreshing: Boolean
    get() = wrapperBinding.layoutSwipeRefresh.isRefreshing
    set(value) = setRefreshing(value)

/**
 * Loads and shows another week of the course's timetable.
 */
internal fun LifecycleCoroutineScope.loadTimetable(loader: CourseTimetableLoader): Job = launch { loader.load() }

/**
 * Runs block (which may wait for a dialog) in this scope.
 */
internal fun LifecycleCoroutineScope.launchSuspend(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)
