/*
 * Inflates the view_no_internet layout straight into this FrameLayout, so the layout's children
 * become this view's children.
 */
package pl.edu.velvaro.mobilny.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import pl.edu.uj.mobilny.R

class NoInternetView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
	init {
		LayoutInflater.from(context).inflate(R.layout.view_no_internet, this)
	}
}
