/*
 * Shows buildings as Google Map markers above a list of the user's faculties. The map arrives
 * asynchronously through getMapAsync and the model arrives through bindData, in either order. Both
 * onMapReady and bindData therefore call addMarkers, which does nothing until the map exists. The
 * markers table maps each Marker back to its BuildingDetails, so onMarkerClick can fill the
 * building panel.
 */
package pl.edu.velvaro.mobilny.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.map.data.BuildingDetails
import app.map.model.MapModuleModel
import app.util2.FragmentNavigator
import app.utils.BundleUtils
import buildingviews.FacultyClickListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.BuildingFacultyItemBinding
import pl.edu.uj.mobilny.databinding.FragmentUniversityMapBinding
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.buildings.BuildingFragment

/**
 * The university map (nav_map): a marker per building (tap: the building's panel, tap the panel:
 * its page) and the user's faculties (tap: the faculty's page).
 */
class UniversityMapFragment : UsosFragment<UniversityMapViewModel, MapModuleModel>(UniversityMapViewModel::class),
    OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    override val titleResId: Int = R.string.fragment_map_title
    override val navigationItemId: Int = R.id.nav_map

    private lateinit var binding: FragmentUniversityMapBinding
    private var map: GoogleMap? = null
    /**
     * Cleared together with map.clear() in addMarkers, so it holds only the markers currently on
     * the map.
     */
    private val markers = HashMap<Marker, BuildingDetails>()

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUniversityMapBinding.inflate(inflater, container, false)
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        return binding.root
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setOnMarkerClickListener(this)
        // Covers a model that loaded before the map was ready.
        viewModel.modelData.value?.let { addMarkers(it) }
    }

    private fun addMarkers(model: MapModuleModel) {
        // Until onMapReady runs there is no map; onMapReady adds the markers later from the
        // current model.
        val map = map ?: return
        // Clearing both the map and the table keeps repeated binds from stacking duplicate
        // markers. Buildings without a location get no marker.
        map.clear()
        markers.clear()
        model.buildings.forEach { building ->
            val location = building.location ?: return@forEach
            val position = LatLng(location.latitude.toDouble(), location.longitude.toDouble())
            markers[map.addMarker(MarkerOptions().position(position))] = building
            // The camera moves for each located building, so it ends at zoom 14 on the last one in
            // the list.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14f))
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Markers that are not in the table are left to the map's default handling.
        val building = markers[marker] ?: return false
        binding.buildingLayout.visibility = View.VISIBLE
        // Shows the building's name, or its campus name when the building has no name.
        binding.textViewCampusName.text = (building.name ?: building.campusName).localized()
        binding.textViewBuildingAddress.text = building.address
        // Each marker tap replaces the panel's listener, so tapping the panel opens the building
        // tapped last.
        binding.buildingLayout.setOnClickListener {
            FragmentNavigator.navigateTo(
                BuildingFragment().apply { arguments = BundleUtils.createBundle("building_id" to building.id) },
                parentFragmentManager
            )
        }
        // Returning false keeps the map's default tap behaviour of centring on the marker and
        // showing its info window.
        return false
    }

    override fun bindData(model: MapModuleModel) {
        binding.layoutFaculties.removeAllViews()
        // The "my faculties" heading is hidden when the user has no faculties.
        binding.textViewMyFaculties.visibility = if (model.myFaculties.isEmpty()) View.GONE else View.VISIBLE
        model.myFaculties.forEach { faculty ->
            val row = BuildingFacultyItemBinding.inflate(layoutInflater, binding.layoutFaculties, false)
            row.textView.text = faculty.name.localized()
            // Picasso loads the image asynchronously. Faculties without imageUrl load nothing.
            faculty.imageUrl?.let { Picasso.get().load(it).into(row.imageView) }
            // Faculties with an empty id get no click listener, so their rows open nothing.
            if (faculty.id.isNotEmpty()) row.root.setOnClickListener(FacultyClickListener(faculty, this))
            binding.layoutFaculties.addView(row.root)
        }
        // Called after the list is rebuilt, so the markers follow the same model.
        addMarkers(model)
    }
}
