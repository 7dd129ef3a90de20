/*
 * Click listener that ignores every click.
 */
package app.tests.points

import android.view.View

internal object NoopClickListener : View.OnClickListener {
    override fun onClick(view: View) = Unit
}
