/*
 * Lets a coroutine await a Picasso load. Each call creates a BitmapLoadCallback, holds it in
 * pendingTargets and suspends until that target resumes with the bitmap or null.
 */
package app.util2

import android.graphics.Bitmap
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import java.util.HashSet
import kotlin.coroutines.suspendCoroutine

object PicassoCoroutines {
    // Keeps each target referenced until its load has finished
    val pendingTargets: MutableSet<Target> = HashSet()
    suspend fun loadBitmapSuspend(requestCreator: RequestCreator): Bitmap? {
        val target = BitmapLoadCallback()
        pendingTargets.add(target)
        return suspendCoroutine { continuation ->
            target.continuation = continuation
            requestCreator.into(target)
        }
    }
}
