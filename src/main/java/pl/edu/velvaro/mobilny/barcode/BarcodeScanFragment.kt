/*
 * Scans QR codes with the camera and turns a decoded link into navigation to a room timetable or a
 * user screen. onCreateView binds the layout, sets the toolbar title and drawer selection, limits
 * decoding to QR codes and calls startScanning. That arms a single decode whose result reaches
 * onDecode through BarcodeResultListener. onDecode asks resolveAction for a DeepLinkTarget; if it
 * throws, a not-found message is shown, otherwise decoding stops and the target navigates. onPause
 * and onResume keep the camera surface in step with the fragment lifecycle.
 */
package pl.edu.velvaro.mobilny.barcode

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import callbacks.ScanMessageCallback
import com.google.android.material.navigation.NavigationView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import pl.edu.uj.mobilny.databinding.BarcodeScanFragmentBinding
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.UsosApi

class BarcodeScanFragment: Fragment() {
    companion object {
        val initialIndex = 0
    }

    /**
     * Assigned in onCreateView; startScanning, onDecode, onPause and onResume all read it, so none
     * of them may run before the view is created.
     */
    lateinit var binding: BarcodeScanFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.barcode_scan_fragment, container, false)
        binding = BarcodeScanFragmentBinding.bind(view)
        setHasOptionsMenu(true)
        activity?.run {
            (findViewById(R.id.toolbar) as Toolbar?)?.let {
                it.setTitle(R.string.scan_qr_code)
                // Reads the same title string again and passes it to announceForAccessibility; if
                // the activity is gone, nothing is announced.
                this@BarcodeScanFragment.activity?.resources?.getString(R.string.scan_qr_code)
                    ?.let(it::announceForAccessibility)
            }
        }
        activity?.apply {
            (findViewById<NavigationView>(R.id.nav_view))?.apply {
                setCheckedItem(R.id.nav_scan)
            }
        }
        // leave only QR code format
        binding.barcodeSurface.setDecoderFactory(DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE)))
        binding.viewfinderView.setCameraPreview(binding.barcodeSurface)
        // Runs after the decoder factory is set, so the first decode already accepts only QR
        // codes.
        startScanning()
        return binding.root
    }

    /**
     * Each target builds its destination fragment with the scanned id as an argument and shows it
     * through the parent fragment manager with addToBackStack = false.
     */
    sealed class DeepLinkTarget {
        abstract fun navigate(scope: Fragment)
        data class Room(val id: String) : DeepLinkTarget() {
            override fun navigate(scope: Fragment) {
                FragmentNavigator.showFragment(
                    RoomTimetableFragment().apply
                    {
                        // Room ids go under "room_id", while User ids use "USER_ID", so the key
                        // differs per target.
                        setArguments(
                            BundleUtils.bundleOf("room_id" to this@Room.id)
                        )
                    },
                    scope.parentFragmentManager,
                    addToBackStack = false
                )
            }
        }

        data class User(val id: String) : DeepLinkTarget() {
            override fun navigate(scope: Fragment) {
               FragmentNavigator.showFragment(
                    UserDisplayFragment().apply {
                        setArguments(BundleUtils.bundleOf("USER_ID" to this@User.id))

                    },
                    scope.parentFragmentManager,
                    addToBackStack = false
                )
            }
        }
    }

    /**
     * Reports every bad input by throwing rather than returning null; onDecode depends on this by
     * catching Exception.
     */
    fun resolveAction(deepLinkUrn: String): DeepLinkTarget {
        val uri = Uri.parse(deepLinkUrn)

        val authority = uri.authority

        // The host of the university system this app is set up for.
        val pass = Uri.parse(UsosApi.baseUrl).authority

        // Only URIs without an authority or with that host pass. For example,
        // "?_action=katalog2/osoby/pokazOsobe&os_id=123" gives User("123"), but a link with
        // another host throws here.
        require(authority == null || authority == pass)
        // On an opaque URI such as "mailto:x", getQueryParameter would throw
        // UnsupportedOperationException, so this check rejects it first.
        require(uri.isHierarchical)

        // Only the _action parameter picks the target; the path is ignored. For example,
        // "?_action=katalog2/jednostki/pokazSale&sala_id=7" gives Room("7").
        return when (uri.getQueryParameter("_action")){
            "katalog2/osoby/pokazOsobe"        -> {
                // A missing os_id makes requireNotNull throw; an empty "os_id=" yields "" and
                // still passes.
                val osIndex = requireNotNull(uri.getQueryParameter("os_id"
                ))
                DeepLinkTarget.User(
                    osIndex
                )
            }
            "katalog2/jednostki/pokazSale"     -> {
                // Room links fail like unknown links when the Buildings module is disabled.
                require(FeaturesChecker.isEnabled(Feature.Module.Buildings))
                val salaIdn = requireNotNull(uri.getQueryParameter(
                    "sala_id"
                ))
                DeepLinkTarget.Room(salaIdn)
            }
            else -> throw IllegalArgumentException("Unknown path")
        }
    }

    fun startScanning() {
        // The method reference is wrapped so the single decoded result is delivered to onDecode.
        binding.barcodeSurface.decodeSingle(
            BarcodeResultListener(::onDecode)
        )
    }

    private fun onDecode(result: BarcodeResult) {

        val target       =                      try  {
            resolveAction(result.text)
        } catch  (e : Exception) {
            // With no attached context, no message is shown, but the method still returns without
            // navigating.
            context?.run  {
                FragmentNavigator.showMessage(
                    this,
                    getString(R.string.scan_qr_not_found),
                    ScanMessageCallback(this@BarcodeScanFragment))
            }
            return
        }
        // Decoding stops before navigation, so no further results reach onDecode while the
        // fragment is replaced.
        binding.barcodeSurface.stopDecoding()
        target.navigate(this)
    }
    override fun onPause() {
        super.onPause()
        // Releases the camera while the fragment is not in the foreground; onResume reopens it.
        binding.barcodeSurface.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.barcodeSurface.resume()
    }
}
