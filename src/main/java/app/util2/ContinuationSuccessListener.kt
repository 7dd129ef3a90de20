/*
 * Resumes a suspended coroutine with a Play services task's result; it is the success counterpart
 * of ContinuationFailureListener.
 */
package app.util2

import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ContinuationSuccessListener<TResult>(private val continuation: Continuation<TResult>) : OnSuccessListener<TResult> {
	override fun onSuccess(result: TResult) {
		continuation.resume(result)
	}
}
