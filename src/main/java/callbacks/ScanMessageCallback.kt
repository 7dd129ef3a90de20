package callbacks

import android.content.DialogInterface
import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment

/**
 * Scanning resumes when the "not found" message is closed.
 */
class ScanMessageCallback(private val fragment: BarcodeScanFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (fragment.view != null) fragment.startScanning()
    }
}
