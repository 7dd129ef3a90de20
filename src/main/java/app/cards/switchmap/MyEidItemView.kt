/*
 * A LinearLayout row that inflates its own layout and splits it into an always-visible basic part
 * and an extended part holding a code value and two code buttons. Clicks on the basic part go to
 * an ExpandClickListener built around this view. A companion helper shows a code image in a dialog
 * for a given row.
 */
package app.cards.switchmap

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import codes.QrCodeData
import eiditems.NumberListItem
import pl.edu.uj.mobilny.R

class MyEidItemView(context: Context) : LinearLayout(context, null, 0) {

    // -----------------
    // Initialization
    // -----------------

    init {
        // Property initializers run in source order, so this inflation must stay above the
        // findViewById fields; moved below them, every lookup would find nothing and the non-null
        // fields would fail during construction.
        LayoutInflater.from(context).inflate(R.layout.fragment_myeid_item, this)
    }

    // -----------------
    // Basic views
    // -----------------

    val basicContainer: ViewGroup = findViewById(R.id.basicContainer)
    val title: TextView = basicContainer.findViewById(R.id.title)
    val showMoreButton: ImageView = basicContainer.findViewById(R.id.btnShowMoreInfo)

    // -----------------
    // Extended view
    // -----------------

    val extendedContainer: ViewGroup = findViewById(R.id.extendedContainer)
    val codeValue: TextView = findViewById(R.id.codeValue)

    val aztecButton: ImageButton = findViewById(R.id.buttonAztec)
    val barcodeButton: ImageButton = findViewById(R.id.buttonBarcode)

    init {
        // This sits in a second init block because basicContainer is only assigned after the
        // fields above.
        basicContainer.setOnClickListener(ExpandClickListener(this))
    }

    // -----------------
    // Event listener
    // -----------------
    var listener: NumberListItem? = null
    // -----------------
    // (Static) Dialog with code image
    // -----------------

    companion object {

        @JvmStatic
        fun showCodeDialog(
            itemView: MyEidItemView,
            code: String,
            description: String,
            data: QrCodeData
        ) {
            val dialogView = CodeDialogView(itemView.context)
            dialogView.bind(code, description, data)

            val dialogBuilder = AlertDialog.Builder(itemView.context)
            dialogBuilder.setView(dialogView)

            dialogBuilder.create().apply {
                setCanceledOnTouchOutside(true)
                show()
            }
        }
    }
}
