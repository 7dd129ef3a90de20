/*
 * Records the clicked dialog item's index into a shared IntRef so a later button handler can read
 * it.
 */
package app.util2

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class SelectedIndexListener(private val selection: Ref.IntRef) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        selection.element = which
    }
}
