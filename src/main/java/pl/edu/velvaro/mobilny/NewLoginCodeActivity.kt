/*
 * Shows a login code and its operation title under a toolbar that extends beneath a translucent
 * status bar, with a bar that shrinks as the code nears expiry. onCreate builds the layout, reads
 * the code, title and issue and expiry times (in seconds) from the intent extras, and hides the
 * timer area when both times are zero. onStart starts a half-second timer whose ticks resize the
 * bar on the UI thread, and onStop cancels it.
 */
package pl.edu.velvaro.mobilny

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout

import java.util.Timer

import kotlin.concurrent.fixedRateTimer

import pl.edu.uj.mobilny.R

class NewLoginCodeActivity : AppCompatActivity() {
	private lateinit var code: String
	private lateinit var codeTitle: String
	/**
	 * Unix times in seconds, since they are compared with the current milliseconds divided by
	 * 1000; zero in both hides the countdown.
	 */
	private var codeIssued: Int = 0
	private var codeValidUntil: Int = 0

	private lateinit var codeValueTextView: TextView
	private lateinit var operationTitleTextView: TextView
	private lateinit var timerWrapView: FrameLayout
	private lateinit var timerView: View

	/**
	 * Assigned in each onStart, so it exists by the time onStop cancels it.
	 */
	private lateinit var timer: Timer

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_login_code)

		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		toolbar.setTitle(R.string.login_code_title)

		delegate.setSupportActionBar(toolbar)

		val layoutAppBar = findViewById<AppBarLayout>(R.id.layoutAppBar)

		supportActionBar!!.setBackgroundDrawable(
			ColorDrawable(
				ContextCompat.getColor(
					this,
					android.R.color.transparent
				)
			)
		)

		if (layoutAppBar.layoutParams != null) {
			val coordinatorParams = layoutAppBar.layoutParams as androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams

			// A drag callback that returns false stops touch drags on the app bar from scrolling
			// it.
			coordinatorParams.behavior = AppBarLayout.Behavior().apply {
				setDragCallback(ToolbarOffsetListener())
			}
		}

		// Extend the toolbar and its background below the translucent status bar
		layoutAppBar.apply {
			val actionBarBgImageView =
				this@NewLoginCodeActivity.findViewById<ImageView>(R.id.toolbar_background_picture)

			val params = toolbar.layoutParams as FrameLayout.LayoutParams
			val actionBarSizeTypedArray = obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
			val actionBarSize = actionBarSizeTypedArray.getDimensionPixelSize(0, -1)
			actionBarSizeTypedArray.recycle()
			// For example, a 168 px action bar plus a 72 px status bar gives a 240 px toolbar.
			params.height = actionBarSize + this@NewLoginCodeActivity.getStatusBarHeight()


			toolbar.layoutParams = params
			toolbar.requestLayout()
			// Sharing the toolbar's params keeps the background picture at the same enlarged
			// height.
			actionBarBgImageView.layoutParams = params
			layoutAppBar.requestLayout()
			// Top padding of the status bar height keeps the toolbar's content below the status
			// bar.
			toolbar.setPadding(0, this@NewLoginCodeActivity.getStatusBarHeight(), 0, 0)
		}

		code = intent?.extras?.getString("CODE") ?: ""
		codeTitle = intent?.extras?.getString("CODE_TITLE") ?: ""
		codeIssued = intent?.extras?.getInt("CODE_ISSUED", 0) ?: 0
		codeValidUntil = intent?.extras?.getInt("CODE_VALID_UNTIL", 0) ?: 0

		codeValueTextView = findViewById(R.id.codeValueTextView)
		operationTitleTextView = findViewById(R.id.operationTitleTextView)
		timerWrapView = findViewById(R.id.timerWrapView)
		timerView = findViewById(R.id.timerView)

		codeValueTextView.setText(code)
		operationTitleTextView.setText(codeTitle)

		// Hide timer if both codeIssued and codeValidUntil are set to 0
		timerWrapView.visibility =
			if (codeIssued == 0 && codeValidUntil == 0) View.GONE else View.VISIBLE
	}

	override fun onStart() {
		super.onStart()
		// A non-daemon timer with no initial delay and a 500 ms period; ticks run on a background
		// thread, so view changes are posted to the UI thread.
		this.timer = fixedRateTimer("refresh", false, 0, 500, {
			runOnUiThread {
				// Height is zero until the first layout pass, so ticks before then do nothing.
				if (timerView.height != 0 && timerWrapView.visibility != View.GONE) {

					var maxW =
						(timerWrapView.width
								- (timerWrapView.paddingLeft + timerWrapView.paddingRight))
					val nowS = System.currentTimeMillis() / 1000

					// With issued 1000, valid until 1060 and now 1030, 30 of 60 seconds remain, so
					// a 400 px track gets a centred 200 px bar.
					val timeLeftF = (codeValidUntil - nowS).toFloat()

					// After expiry the bar is hidden and its last width is left unchanged.
					if (timeLeftF < 0) {
						timerView.visibility = View.INVISIBLE
					} else {
						val totalTimeF = (codeValidUntil - codeIssued).toFloat()
						val timeRatio = timeLeftF / totalTimeF
						val newWidthI = (maxW * timeRatio).toInt()
						timerView.layoutParams = FrameLayout.LayoutParams(
							newWidthI,
							timerView.height,
							Gravity.CENTER
						)
					}
				}
			}
		})
	}

	override fun onStop() {
		super.onStop()
		timer.cancel()
	}

	fun getStatusBarHeight(): Int {
		// Looks up the platform's status bar dimension by name.
		val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
		return resources.getDimensionPixelSize(resourceId)
	}

	// Keeps the app bar from being dragged
	class ToolbarOffsetListener : AppBarLayout.Behavior.DragCallback() {
		override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
	}

}
