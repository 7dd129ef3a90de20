/*
 * Shows one building's details: campus name, address, optional building codes, faculty rows, phone
 * rows and a room search. createMainView reads the required building_id argument, inflates the
 * layout, looks up every required child into binding and attaches the search watcher. bindData
 * then fills those views from a BuildingDetails model. Room search is rebuilt on each keystroke
 * from the view model's current model, replacing the RecyclerView adapter. binding is lateinit, so
 * bindData and filterRooms work only after createMainView has run.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import app.map.data.BuildingDetails

import buildingviews.FacultyClickListener
import buildingviews.PhoneClickListener
import buildingviews.RoomAdapter
import buildingviews.RoomClickListener

import pl.edu.uj.mobilny.databinding.FragmentBuildingBinding

import itembindings.BuildingRowBinding

import oa.ColorPalette

import pl.edu.uj.mobilny.R

import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

import strings.StringUtils

import viewutils.ViewFinder

class BuildingFragment : UsosFragment<BuildingViewModel, BuildingDetails>(BuildingViewModel::class) {
	override val titleResId = R.string.fragment_buildings_title
	override val navigationItemId = R.id.nav_none
	/**
	 * Lowercased query from the latest filterRooms call; empty means no rooms are listed.
	 */
	private var searchQuery: String = ""
	/**
	 * Set only in createMainView; reading it earlier throws UninitializedPropertyAccessException.
	 */
	lateinit var buildingId: String
	lateinit var binding: FragmentBuildingBinding
	/**
	 * Matches rooms whose number contains the query, both lowercased in
	 * ColorPalette.currentLocale(), then orders them by Room's natural ordering; e.g. "A1" becomes
	 * "a1", which matches room "A12" but not "B1".
	 */
	private fun filterRooms(filter: String) {
		searchQuery = filter.lowercase(ColorPalette.currentLocale())
		// An empty query gives an empty list, not every room, so nothing is listed until the user
		// types.
		val filteredRooms = if (searchQuery.isEmpty())
			emptyList<Room>()
		else
			viewModel.model.value?.rooms
				.orEmpty()
				.filter {
					// A room with a null number never matches.
					it.number?.lowercase(ColorPalette.currentLocale())?.contains(searchQuery) == true
				}
				.sorted()
		// A new adapter is built on each call instead of updating the existing one.
		binding.recyclerView.adapter = RoomAdapter(context, filteredRooms, RoomClickListener(this))
	}

	companion object {
		const val DEFAULT_POSITION = 0
	}

	/**
	 * Throws if the building_id argument is missing or the layout lacks any child looked up below.
	 */
	override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		buildingId = requireNotNull(arguments?.getString("building_id"))


		val view = inflater.inflate(R.layout.fragment_building, container, false)
		// container must be non-null here; the !! throws otherwise.
		container!!.addView(view)

		// Looks up a required child view, failing with its resource name when it is missing
		fun <T : View> requireChild(id: Int): T {
			// T is erased, so a wrong view type does not fail here but with ClassCastException
			// where the typed val receives it.
			@Suppress("UNCHECKED_CAST")
			return ViewFinder.findDescendantView(view, id) as T?
				?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
		}

		val groupFaculty = requireChild<Group>(R.id.groupFaculty)
		val groupPhones = requireChild<Group>(R.id.groupPhones)
		val iconBuilding = requireChild<ImageView>(R.id.iconBuilding)
		val iconFaculty = requireChild<ImageView>(R.id.iconFaculty)
		val iconRooms = requireChild<ImageView>(R.id.iconRooms)
		val layoutFaculties = requireChild<LinearLayout>(R.id.layoutFaculties)
		val layoutPhoneNumbers = requireChild<LinearLayout>(R.id.layoutPhoneNumbers)
		val magnifyIcon = requireChild<ImageView>(R.id.magnifyIcon)
		val recyclerView = requireChild<RecyclerView>(R.id.recyclerView)
		val searchCard = requireChild<CardView>(R.id.searchCard)
		val searchEditText = requireChild<EditText>(R.id.searchEditText)
		val textViewBuilding = requireChild<TextView>(R.id.textViewBuilding)
		val textViewBuildingAddress = requireChild<TextView>(R.id.textViewBuildingAddress)
		val textViewBuildingCodes = requireChild<TextView>(R.id.textViewBuildingCodes)
		val textViewCampusName = requireChild<TextView>(R.id.textViewCampusName)
		val textViewFaculty = requireChild<TextView>(R.id.textViewFaculty)
		val textViewRooms = requireChild<TextView>(R.id.textViewRooms)
		val viewSeparatorFaculty = requireChild<View>(R.id.viewSeparatorFaculty)
		val viewSeparatorPhones = requireChild<View>(R.id.viewSeparatorPhones)
		val viewSeparatorRooms = requireChild<View>(R.id.viewSeparatorRooms)
		val viewSeparatorSearch = requireChild<View>(R.id.viewSeparatorSearch)

		// The arguments are positional, so their order must match FragmentBuildingBinding's
		// constructor; the layout root must be a NestedScrollView.
		binding = FragmentBuildingBinding(
			view as NestedScrollView,
			groupFaculty,
			groupPhones,
			iconBuilding,
			iconFaculty,
			iconRooms,
			layoutFaculties,
			layoutPhoneNumbers,
			magnifyIcon,
			recyclerView,
			searchCard,
			searchEditText,
			textViewBuilding,
			textViewBuildingAddress,
			textViewBuildingCodes,
			textViewCampusName,
			textViewFaculty,
			textViewRooms,
			viewSeparatorFaculty,
			viewSeparatorPhones,
			viewSeparatorRooms,
			viewSeparatorSearch
		)

		// Initialize search EditText and add TextWatcher
		binding.searchEditText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

			// Runs on every edit, so each keystroke re-filters and swaps the adapter.
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				filterRooms(s.toString())
			}

			override fun afterTextChanged(editable: Editable?) {}
		})

		binding.recyclerView.layoutManager = LinearLayoutManager(context)
		// No rooms are shown until filterRooms sets an adapter.
		binding.recyclerView.adapter = null
		return binding.root
	}

	/**
	 * Fills every section from the model; sections with no data are hidden with GONE.
	 */
	override fun bindData(model: BuildingDetails) {

		// Resets searchQuery and clears the room list, but leaves any text already in the search
		// box.
		filterRooms("")

		// Faculties
		if (model.faculties.isNullOrEmpty()) {
			binding.groupFaculty.visibility = View.GONE
		} else {
			// Clears rows from an earlier bind so rebinding does not duplicate them.
			binding.layoutFaculties.removeAllViews()
			model.faculties.forEach { facultyItem ->
				val facultyBinding =
					BuildingRowBinding.inflate(
						LayoutInflater.from(context),
						binding.layoutFaculties,
						false
					)
				// Faculties with an empty id get a row that does nothing when tapped.
				if (facultyItem.id.isNotEmpty()) {
					facultyBinding.root.setOnClickListener(FacultyClickListener(facultyItem, this))
				}
				facultyBinding.textView.text = StringUtils.localize(facultyItem.name)
				val imageUrl = facultyItem.imageUrl
				if (imageUrl != null) {
					facultyBinding.imageView.visibility = View.VISIBLE
					Picasso.get().load(imageUrl)
						.into(facultyBinding.imageView)
				} else {
					// INVISIBLE rather than GONE keeps the image's space, so the text lines up
					// with rows that have images.
					facultyBinding.imageView.visibility = View.INVISIBLE
				}
				binding.layoutFaculties.addView(facultyBinding.root)
			}
		}
		// Name
		binding.textViewCampusName.text = StringUtils.localize(model.campusName)

		// Building codes
		if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
			// Each code gets a formatted part only when non-empty; e.g. buildingCode "A" with an
			// empty erpCode yields just the id part, with no separator.
			val idCodePart =
				if (model.buildingCode.isNotEmpty())
					context!!.getString(
						R.string.fragment_map_building_id,
						model.buildingCode
					) else
					null
			val erpCodePart =
				if (model.erpCode.isNotEmpty())
					context!!.getString(
						R.string.fragment_map_building_erp,
						model.erpCode
					) else
					null
			val buildingPart = listOfNotNull(idCodePart, erpCodePart)
			// With both codes empty the joined text is empty, and the next step hides the view.
			binding.textViewBuildingCodes.text = TextUtils.join(", ", buildingPart)
			binding.textViewBuildingCodes.visibility =
				if (binding.textViewBuildingCodes.text.isNotEmpty()) View.VISIBLE else View.GONE
		} else {
			binding.textViewBuildingCodes.visibility = View.GONE
		}

		// An empty address hides the view instead of leaving a blank line.
		binding.textViewBuildingAddress.text = model.address
		binding.textViewBuildingAddress.visibility =
			if (model.address.isNotEmpty()) View.VISIBLE else View.GONE

		// Phone numbers
		if (model.phoneNumbers.isNullOrEmpty()) {
			binding.groupPhones.visibility = View.GONE
		} else {
			binding.layoutPhoneNumbers.removeAllViews()
			model.phoneNumbers.forEach { phoneNumber ->
				val phoneNumberView = LayoutInflater.from(context).inflate(
					R.layout.fragment_common_phone_number,
					binding.layoutPhoneNumbers,
					false
				) as LinearLayout
				// The description and number views are required as well; a missing one throws with
				// its resource name, as requireChild does.
				val descriptionView =
					ViewFinder.findDescendantView(phoneNumberView, R.id.textViewPhoneDescription) as TextView?
						?: throw NullPointerException(
							"Missing required view with ID: " +
								phoneNumberView.resources.getResourceName(R.id.textViewPhoneDescription)
						)
				val numberView =
					ViewFinder.findDescendantView(phoneNumberView, R.id.textViewPhoneNumber) as TextView?
						?: throw NullPointerException(
							"Missing required view with ID: " +
								phoneNumberView.resources.getResourceName(R.id.textViewPhoneNumber)
						)
				// The inflated row is passed as both of the first two arguments; its click
				// listener and the added view come from rootLayout.
				val phoneNumberBinding =
					BuildingRowBinding(phoneNumberView, phoneNumberView, descriptionView, numberView)
				phoneNumberBinding.rootLayout.setOnClickListener(
					PhoneClickListener(phoneNumber, this)
				)
				phoneNumberBinding.textView.text = phoneNumber.number
				// A missing or empty localized comment leaves the description empty, and the next
				// step hides it.
				phoneNumberBinding.description.text = StringUtils.localizeNullable(phoneNumber.comment)
				phoneNumberBinding.description.visibility =
					if (phoneNumberBinding.description.text.isNotEmpty()) View.VISIBLE else View.GONE
				binding.layoutPhoneNumbers.addView(phoneNumberBinding.rootLayout)
			}
		}
	}
}
