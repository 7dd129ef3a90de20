/*
 * Lays out a number as a code image between its description and its text, and opens that view in a
 * dialog that a tap outside closes.
 */
package app.cards.switchmap

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import codes.QrCodeData
import com.journeyapps.barcodescanner.BarcodeEncoder

/**
 * A dialog's content: a number as an Aztec or barcode image, the number and what it is.
 */
class CodeDialogView(context: Context) : LinearLayout(context) {
    val image = ImageView(context).apply { adjustViewBounds = true }
    val code = TextView(context).apply { gravity = Gravity.CENTER; textSize = 18f }
    val description = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        // 16 dp, converted to pixels with the screen density.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        // The children are stacked in the order description, image and then number.
        addView(description)
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(code)
    }

    fun bind(code: String, description: String, data: QrCodeData) {
        this.code.text = code
        this.description.text = description
        // The code's format and pixel size come from data. For example, an Aztec format gives an
        // Aztec image.
        image.setImageBitmap(BarcodeEncoder().encodeBitmap(code, data.format, data.width, data.height))
    }

    companion object {
        /** Shows [code] as [data] in a dialog that a tap outside closes. */
        fun show(context: Context, code: String, description: String, data: QrCodeData) {
            val dialogView = CodeDialogView(context)
            dialogView.bind(code, description, data)
            AlertDialog.Builder(context).setView(dialogView).create().apply {
                setCanceledOnTouchOutside(true)
                show()
            }
        }
    }
}
