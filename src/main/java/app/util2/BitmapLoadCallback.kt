/*
 * Bridges one Picasso load to a suspended coroutine; PicassoCoroutines sets the continuation
 * before it starts the load into this target.
 */
package app.util2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class BitmapLoadCallback : Target {
	lateinit var continuation: Continuation<Bitmap?>

	override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
		PicassoCoroutines.pendingTargets.remove(this)
		continuation.resume(bitmap)
	}

	/**
	 * A failed load resumes with null instead of throwing, so callers see a failure only as a
	 * missing bitmap.
	 */
	override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
		PicassoCoroutines.pendingTargets.remove(this)
		continuation.resume(null)
	}

	override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
}
