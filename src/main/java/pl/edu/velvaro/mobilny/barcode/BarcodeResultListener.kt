/*
 * Adapts a Kotlin function to the scanner's BarcodeCallback interface, handing each decoded
 * BarcodeResult straight to that function.
 */
package pl.edu.velvaro.mobilny.barcode

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

class BarcodeResultListener(private val theListener: (BarcodeResult) -> Unit) : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult) {
        theListener(result)
    }
}
