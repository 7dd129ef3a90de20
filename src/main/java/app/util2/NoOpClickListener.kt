/*
 * A single shared dialog click listener whose clicks do nothing.
 */
package app.util2

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
