/*
 * Shows a unit's details (name, address, logo and phone numbers) and plots its buildings on a map,
 * where tapping a marker reveals that building's name, codes and address. The map arrives
 * asynchronously: createMainView requests it, and onMapReady stores it and draws markers for a
 * unit that is already loaded. bindData draws them only once mapReady is set, so whichever of map
 * and data comes last places the markers. unitMarkers links each building to its marker so that a
 * marker click can be traced back to its building.
 */
package pl.edu.velvaro.mobilny.units

import android.annotation.SuppressLint
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso

import pl.edu.uj.mobilny.databinding.FragmentUnitBinding

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.fac.UnitPhoneNumber
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

import localization.localized as localize
import model.unit.BuildingClickListener
import model.unit.BuildingModel
import model.unit.CopyTextClickListener
import model.unit.UnitModel
import models.TimestampedModel

@Suppress("UsePropertyAccessSyntax")
class UnitFragment: UsosFragment<UnitViewModel, UnitModel>(UnitViewModel::class),
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener
{
    override val titleResId: Int = R.string.fragment_search_units_title
    override val navigationItemId: Int = R.id.nav_none

    private lateinit var binding: FragmentUnitBinding
    private lateinit var map: GoogleMap
    // Guards every use of the lateinit map from bindData, since reading map before onMapReady
    // assigns it would throw.
    private var mapReady: Boolean = false

    // Filled by addUnitMarkers and searched by marker value in onMarkerClick.
    private var unitMarkers: MutableMap<BuildingModel, Marker> = HashMap()

    private fun addUnitMarkers(unit: UnitModel) {
        // One LayerDrawable is reused for all buildings. Its itemMarker layer is retinted and then
        // rendered to a new bitmap before the next tint, so each marker keeps its own colour.
        val markerLayerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.marker) as LayerDrawable

        val itemDrawable = DrawableCompat.wrap(markerLayerDrawable.findDrawableByLayerId(R.id.itemMarker))

        // Resets the lookup so that it holds only this unit's buildings.
        unitMarkers.clear()

        for (building in unit.buildings) {
            // A building without a location gets no marker, so onMarkerClick can never select it.
            val buildingLocation = building.location ?: continue

            itemDrawable.setTint(building.markerColor)
            markerLayerDrawable.setDrawableByLayerId(R.id.itemMarker, itemDrawable)

            val marker =
                    map.addMarker(MarkerOptions().position(LatLng(buildingLocation.latitude.toDouble(), buildingLocation.longitude.toDouble())).icon(BitmapDescriptorFactory.fromBitmap(markerLayerDrawable.toBitmap())))

            unitMarkers[building] = marker

            // Runs once per located building, so the camera ends on the last such building at zoom
            // 15.
            map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            LatLng(buildingLocation.latitude.toDouble(), buildingLocation.longitude.toDouble()), 15f))
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Does a linear scan comparing each stored marker with the tapped one and uses the first
        // building that matches. An unknown marker changes nothing.
        unitMarkers.filter { it.value == marker }.also { results ->
            results.keys.firstOrNull()?.let { building -> // this should always just be one
                binding.buildingLayout.visibility = View.VISIBLE
                binding.buildingLayout.setOnClickListener(BuildingClickListener(this, building))

                // Falls back to the campus name when the building has no name of its own.
                binding.textViewCampusName.text = (building.name ?: building.campusName).localize()

                if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                    // Each code becomes a formatted string or "" and the blanks are filtered out.
                    // With id "A1" and a null erpId only the id text remains. With both blank the
                    // join gives "", and the view is hidden below.
                    binding.textViewBuildingCodes.text =
                            TextUtils.join(", ", listOf(
                                    when (building.id) {
                                        null, "" -> ""
                                        else -> requireContext().getString(R.string.fragment_map_building_id, building.id)
                                    },
                                    when (building.erpId) {
                                        null, "" -> ""
                                        else -> requireContext().getString(R.string.fragment_map_building_erp, building.erpId)
                                    }).filter { it.isNotEmpty() })
                    binding.textViewBuildingCodes.visibility = if (binding.textViewBuildingCodes.text.isEmpty()
                    ) View.GONE else View.VISIBLE
                } else {
                    binding.textViewBuildingCodes.visibility = View.GONE
                }

                val address = building.postalAddress
                if (address.isNullOrEmpty()) {
                    binding.textViewBuildingAddress.visibility = View.GONE
                } else {
                    binding.textViewBuildingAddress.text = building.postalAddress
                    binding.textViewBuildingAddress.visibility = View.VISIBLE
                }
            }
        }

        // Returning false lets the map keep its default marker behaviour, such as centring the
        // marker and showing its info window.
        return false
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        mapReady = true

        googleMap.setOnMarkerClickListener(this)
        map.uiSettings.isMyLocationButtonEnabled = true

        // Covers the case where the unit loaded before the map was ready. Otherwise bindData adds
        // the markers later.
        viewModel.unit.value?.let { addUnitMarkers(it) }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding =
                FragmentUnitBinding.inflate(inflater, container, false)

        val mapFragment =
                childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment

        // Keeps the scroll view from intercepting gestures meant for the map
        binding.imageViewTransparent.setOnTouchListener(object : View.OnTouchListener {
            // DOWN and MOVE ask the scroll view not to intercept and return false so the event
            // still reaches the map underneath. UP re-enables interception and falls through to
            // return true, as every other action does.
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        binding.scrollView.requestDisallowInterceptTouchEvent(true)
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        binding.scrollView.requestDisallowInterceptTouchEvent(true)
                        return false
                    }
                    MotionEvent.ACTION_UP -> {
                        binding.scrollView.requestDisallowInterceptTouchEvent(false)
                    }
                    else -> {
                        return true
                    }
                }

                return true
            }
        })

        // Triggers onMapReady once the map is available.
        mapFragment.getMapAsync(this)
        return binding.root
    }

    override fun bindData(model: UnitModel) {
        binding.textViewUnitName.text = model.name.localize()
        binding.textViewUnitAddress.text = model.postalAddress ?: ""

        model.getLogoUrl()?.let { logoUrl ->
            binding.imageViewUnit.visibility = View.VISIBLE
            // Picasso fetches the logo asynchronously and sets it on the image view when it loads.
            Picasso.get().load(logoUrl).into(binding.imageViewUnit)
        } ?: run {
            binding.imageViewUnit.visibility = View.GONE
        }

        // Each number is inflated into its own row and appended to layoutPhoneNumbers.
        for (phoneNumber: UnitPhoneNumber in model.phoneNumbers) {
            val (phoneNumberString, phoneNumberDescription) = phoneNumber

            val phoneNumberView =
                    layoutInflater.inflate(R.layout.fragment_common_phone_number, binding.layoutPhoneNumbers,
                            false) ?: continue

            // A null number is skipped after inflation, so its view is discarded without being
            // added.
            if (phoneNumberString == null) continue

            phoneNumberView.findViewById<TextView>(R.id.textViewPhoneNumber).text = phoneNumberString

            val phoneNumberDescriptionView =
                    phoneNumberView.findViewById<TextView>(R.id.textViewPhoneDescription)

            // An empty or null description hides its label, leaving only the number visible.
            if (phoneNumberDescription.isNullOrEmpty()) {
                phoneNumberDescriptionView.visibility = View.GONE
            } else {
                phoneNumberDescriptionView.text = phoneNumberDescription
                phoneNumberDescriptionView.visibility = View.VISIBLE
            }

            // Tapping the row hands the number text to CopyTextClickListener along with the row
            // view.
            phoneNumberView.setOnClickListener(
                    CopyTextClickListener(phoneNumberString, phoneNumberView)
            )
            binding.layoutPhoneNumbers.addView(phoneNumberView)
        }

        // Without this check, a unit bound before onMapReady would touch the uninitialised map.
        if (mapReady) {
            addUnitMarkers(model)
        }
    }
}
