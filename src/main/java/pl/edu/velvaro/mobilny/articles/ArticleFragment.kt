/*
 * Displays one article taken from the fragment arguments: title, headline, body, publication date,
 * photo and, when the article has an event, its dates, a calendar button, the address and a map
 * marker. onCreateView inflates the layout only once and keeps it in fragmentView, so a recreated
 * view returns the same tree and onViewCreated skips rebinding. onViewCreated reads the model,
 * fills the views and requests the map. Both onViewCreated and onMapReady call updateMapLocation,
 * which does nothing until googleMap is set, so the marker is placed whichever of the two runs
 * last.
 */
package pl.edu.velvaro.mobilny.articles

import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.provider.CalendarContract
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.squareup.picasso.Picasso
import app.util2.IntentHelper
import app.util2.parseHtml as spanned
import pl.edu.uj.mobilny.R
import articles.ArticleModel
import utils.htmlTrim
import java.text.SimpleDateFormat
import java.util.Locale

class ArticleFragment: Fragment(), OnMapReadyCallback {

	/**
	 * Survives view recreation; whether it is initialized decides whether onCreateView inflates
	 * again.
	 */
	lateinit var fragmentView: View
	/**
	 * True when onCreateView reused an existing view, which makes onViewCreated return at once;
	 * set to true after the first full binding.
	 */
	var viewInflated = false

	lateinit var model: ArticleModel

	/**
	 * Stays null until onMapReady, and updateMapLocation checks it before touching the map.
	 */
	var googleMap: GoogleMap? = null

	lateinit var scrollView: NestedScrollView
	lateinit var mapFragment: SupportMapFragment
	lateinit var webViewLayout: ViewGroup
	lateinit var webView: WebView

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		viewInflated = ::fragmentView.isInitialized
		if (!viewInflated) {
			fragmentView = inflater.inflate(
				R.layout.fragment_article,
				container,
				false
			)
		}
		// Needed so that onPrepareOptionsMenu is called and can hide the search action on this
		// screen.
		setHasOptionsMenu(true)
		return fragmentView
	}

	override fun onPrepareOptionsMenu(menu: Menu) {
		val menuItem = menu.findItem(R.id.action_search)
		menuItem.isVisible = false
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		if (viewInflated) return

		mapFragment = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
		scrollView = fragmentView.findViewById(R.id.scrollView)
		webViewLayout = fragmentView.findViewById(R.id.webViewLayout)
		webView = fragmentView.findViewById(R.id.webView)
		// Kept hidden while the views are filled; shown again at the end of onViewCreated.
		scrollView.visibility = View.GONE

		val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
		toolbar.setTitle(R.string.fragment_article_title)

		if (!viewInflated) {
			// Has to be set before getMapAsync, since onMapReady reads the model through
			// updateMapLocation. requireArguments throws if no arguments were given, and the cast
			// fails if the value under the key is not an ArticleModel.
			model = requireArguments().getSerializable("ARTICLE_OBJECT") as ArticleModel
		}

		mapFragment.getMapAsync(this)
		if (viewInflated) return

		viewInflated = true

		// Together with the input format below, turns "yyyy-MM-dd HH:mm:ss" text into a day-only
		// "dd.MM.yyyy" date.
		val dateFormatOut = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)

		val dateFormatIn = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

		val textViewTitle = fragmentView.findViewById<TextView>(R.id.textViewTitle)
		val textViewHeadline = fragmentView.findViewById<TextView>(R.id.textViewHeadline)
		val textViewContent = fragmentView.findViewById<TextView>(R.id.textViewContent)
		val textViewPublicationDate = fragmentView.findViewById<TextView>(R.id.textViewPublicationDate)
		val imageViewPhoto = fragmentView.findViewById<ImageView>(R.id.imageViewPhoto)

		val title = model.title.htmlTrim()
		val headline = model.headline.htmlTrim().spanned()
		val content = model.content.htmlTrim()

		// For Wordpress articles the title is parsed as HTML; for any other article it is shown as
		// plain text.
		if (model.isWordpress) {
			textViewTitle.text = title.spanned()
		} else {
			textViewTitle.text = title
		}
		// A blank title or headline hides its view, so no empty gap remains.
		textViewTitle.isVisible = title.isNotBlank()
		textViewHeadline.text = headline
		textViewHeadline.isVisible = headline.isNotBlank()

		if (model.isWordpress) {

			// With no context, no stylesheet links are written and the body is empty.
			val cssStylesheets = context?.resources?.getStringArray(R.array.wordpress_css_styles)
			val htmlContent = """
                <html>
                    <head>
                        ${(cssStylesheets ?: arrayOf()).joinToString(separator = "") { "<link rel=\"stylesheet\" href=\"$it\">" }}
                    </head>
                    <body>
                        ${context?.resources?.getString(R.string.wordpress_article_html_wrap, content) ?: ""}
                    </body>
                </html>
            """.trimIndent()

			// Base64 data lets loadData take the HTML without the percent-escaping it needs for
			// characters such as '#' and '%' in plain data.
			val data = Base64.encodeToString(htmlContent.encodeToByteArray(), Base64.NO_PADDING)
			webView.loadData(data, "text/html; charset=utf-8", "base64")
			webViewLayout.isVisible = true
			textViewContent.isVisible = false

		} else {
			val spannedContentHtml = content.spanned()
			// Links from the HTML markup are collected before Linkify runs, because
			// Linkify.addLinks drops the existing URLSpans from the text it processes.
			val urlSpans = spannedContentHtml.getSpans(
				0, spannedContentHtml.length,
				URLSpan::class.java
			)
			val spannedContentBuilder = SpannableString(spannedContentHtml)
			Linkify.addLinks(spannedContentBuilder, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
			// Puts each original HTML link back at its old range, which is unchanged because the
			// SpannableString is a copy of the same text, so markup links and detected plain URLs
			// or emails both remain.
			for (span in urlSpans) {
				val start = spannedContentHtml.getSpanStart(span)
				val end = spannedContentHtml.getSpanEnd(span)
				spannedContentBuilder.setSpan(span, start, end, 0)
			}

			textViewContent.text = spannedContentBuilder
			textViewContent.setLinksClickable(true)
			// Without LinkMovementMethod the spans would be drawn but taps would not open them.
			textViewContent.movementMethod = LinkMovementMethod.getInstance()
			webViewLayout.isVisible = false
			textViewContent.isVisible = true
		}

		// A missing or unparsable date, including the null caught by the non-null assertion,
		// leaves the date field empty.
		try {
			val date = dateFormatIn.parse(model.publicationDate)
			textViewPublicationDate.text = dateFormatOut.format(date!!)
		} catch (e: Exception) {
			textViewPublicationDate.text = ""
		}

		// A blank URL hides the image view instead of leaving an empty placeholder.
		if (model.photoUrl.isNotBlank()) {
			// The app's one Picasso (MusosApplication), not a new one with its own threads and cache
			Picasso.get().load(model.photoUrl).into(imageViewPhoto, null)
			imageViewPhoto.visibility = View.VISIBLE
		} else {
			imageViewPhoto.visibility = View.GONE
		}

		val layoutEventContainer = fragmentView.findViewById<View>(R.id.layoutEventContainer)
		val buttonCalendar = fragmentView.findViewById<View>(R.id.imageButtonCalendar)
		val tableLayout = fragmentView.findViewById<View>(R.id.tableLayout)
		val textViewEventStart = fragmentView.findViewById<TextView>(R.id.textViewEventStart)
		val textViewEventEnd = fragmentView.findViewById<TextView>(R.id.textViewEventEnd)
		val viewSeparator = fragmentView.findViewById<View>(R.id.viewSeparator)
		val imageButtonLocation = fragmentView.findViewById<ImageView>(R.id.imageButtonLocation)
		val textViewPlaceText = fragmentView.findViewById<TextView>(R.id.textViewPlaceText)
		val textViewAddress = fragmentView.findViewById<TextView>(R.id.textViewAddress)
		val textViewTown = fragmentView.findViewById<TextView>(R.id.textViewTown)


		if (model.event != null) {
			// Event dates also keep the time, for example "dd.MM.yyyy, HH:mm".
			val dateFormatOut = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.ENGLISH)
			val dateFormatIn = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
			layoutEventContainer.visibility = View.VISIBLE
			// Only when both dates are blank are the calendar button, the date table and the
			// separator hidden; one date alone is enough to show them.
			if (model.event?.startDate.isNullOrBlank() && model.event?.endDate.isNullOrBlank()) {
				buttonCalendar.visibility = View.GONE
				tableLayout.visibility = View.GONE
				viewSeparator.visibility = View.GONE
			} else {
				buttonCalendar.visibility = View.VISIBLE
				tableLayout.visibility = View.VISIBLE
				viewSeparator.visibility = View.VISIBLE
				// Start and end share one try, so if either fails to parse both fields are
				// cleared.
				try {
					val start = dateFormatIn.parse(model.event!!.startDate)
					textViewEventStart.text = dateFormatOut.format(start!!)
					val end = dateFormatIn.parse(model.event!!.endDate)
					textViewEventEnd.text = dateFormatOut.format(end!!)
				} catch (e: Exception) {
					textViewEventStart.text = ""
					textViewEventEnd.text = ""

				}
				// The insert intent carries the raw title and the address but no event times.
				buttonCalendar.setOnClickListener {
					val intent = Intent(Intent.ACTION_INSERT)
						.setData(CalendarContract.Events.CONTENT_URI)
						.putExtra(CalendarContract.Events.TITLE, model.title)
						.putExtra(CalendarContract.Events.EVENT_LOCATION, model.event?.address)
					startActivity(intent)
				}
			}

			// With no address the separator is hidden too, even when the dates above are shown.
			if (model.event?.address.isNullOrBlank()) {
				// Brak adresu wydarzenia
				viewSeparator.visibility = View.GONE
				textViewPlaceText.visibility = View.GONE
				imageButtonLocation.visibility = View.GONE
				textViewAddress.visibility = View.GONE
				textViewTown.visibility = View.GONE
			} else {
				textViewPlaceText.visibility = View.VISIBLE
				imageButtonLocation.visibility = View.VISIBLE
				textViewAddress.text = model.event!!.address
				textViewAddress.visibility = View.VISIBLE
				textViewTown.text = model.event!!.town
				textViewTown.visibility = View.VISIBLE
			}
			// Does nothing here if the map is not ready yet; onMapReady repeats the call.
			updateMapLocation()
		} else {
			// Brak inforamcji o wydarzeniu na imprezie
			layoutEventContainer.visibility = View.GONE
		}
		scrollView.visibility = View.VISIBLE
	}

	override fun onMapReady(googleMap: GoogleMap) {
		this.googleMap = googleMap
		this.googleMap!!.uiSettings.isZoomControlsEnabled = true
		// Sets a fixed start camera at zoom 6 before any event position is applied.
		this.googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(52.0000, 20.0000), 6.00f))
		updateMapLocation()
	}

	fun updateMapLocation() {
		if (googleMap != null) {
			if (model.event != null) {
				// Missing coordinates become 0.0, and zero in either one is treated as having no
				// coordinates.
				val latitude = model.event?.latitude ?: 0.0
				val longitude = model.event?.longitude ?: 0.0
				val address = model.event?.address ?: ""
				val locationButton = fragmentView.findViewById<View>(R.id.imageButtonLocation)
				val mapLoadingScreen = mapFragment.view
				// Hidden first and shown again below only when coordinates or an address exist.
				locationButton.visibility = View.GONE
				locationButton.setOnClickListener {
					// Joins address and town with ", " and skips a null one, so "A" and "B" give
					// "A, B".
					val href = TextUtils
						.join(
							", ",
							listOfNotNull(
								model.event?.address,
								model.event?.town
							)
						)
					// Coordinates are preferred; otherwise the joined text address is opened, and
					// with neither a tap does nothing.
					if (latitude.toFloat() != 0F && longitude.toFloat() != 0F) {
						IntentHelper.openMapLocation(latitude.toFloat(), longitude.toFloat(), address, context)
					} else if (href.isNotBlank()) IntentHelper.openMapAddress(href, context)
				}
				if (latitude != 0.0 && longitude != 0.0) {
					locationButton.visibility = View.VISIBLE
					try {
						// Clearing removes the marker from an earlier call, so repeated calls
						// leave one marker; a RemoteException is rethrown as the unchecked
						// RuntimeRemoteException.
						googleMap!!.clear()
					} catch (e: RemoteException) {
						throw RuntimeRemoteException(e)
					}
					// The map view is visible only when a marker is placed; without coordinates it
					// is hidden.
					mapLoadingScreen?.isVisible = true
					val markerOptions = MarkerOptions()
					markerOptions.position(LatLng(latitude, longitude))
					googleMap!!.addMarker(markerOptions)
					googleMap!!.moveCamera(
						CameraUpdateFactory.newLatLngZoom(
							LatLng(latitude, longitude),
							15.00f
						)
					)
				} else {
					// An address without coordinates still shows the button, which then opens the
					// map by text.
					if (address.isNotBlank()) {
						locationButton.visibility = View.VISIBLE
					}
					mapLoadingScreen?.isVisible = false
				}
			}
		}
	}
}
