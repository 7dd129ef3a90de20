/*
 * Resumes a suspended coroutine by throwing the Play services task's exception, so the awaiting
 * caller sees the failure.
 */
package app.util2

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class ContinuationFailureListener(private val continuation: Continuation<Any?>) : OnFailureListener {
	override fun onFailure(exception: Exception) {
		continuation.resumeWithException(exception)
	}
}
