/*
 * Touch listener that ignores every event and never consumes it.
 */
package app.dashboard

import android.view.MotionEvent
import android.view.View

object NoOp : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?) = false
}
