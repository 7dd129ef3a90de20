package codes

import com.google.zxing.BarcodeFormat

/**
 * The kinds of code image a number is shown as, with the image's size in pixels.
 */
enum class QrCodeData(val format: BarcodeFormat, val width: Int, val height: Int) {
    AZTEC(BarcodeFormat.AZTEC, 600, 600),
    BARCODE(BarcodeFormat.CODE_128, 900, 300)
}
