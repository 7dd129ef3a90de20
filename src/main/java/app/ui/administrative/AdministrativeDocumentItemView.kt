/*
 * Renders one administrative document as a card showing its name, status, publish and delivery
 * dates, plus buttons for the actions the document allows. setInfoAboutDocument fills the inflated
 * binding from an AdministrativeDocument, stores its id and decides each button's visibility from
 * the document's action set. Tapping the name header expands or collapses the details section with
 * a height animation and spins the toggle button. Download taps go out through three optional
 * listener interfaces set by the host, while the receive tap opens a fragment directly through the
 * hosting activity.
 */
package app.ui.administrative

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.FragmentActivity

import app.examreport.RotateAnimations
import app.util.attributeColor
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import app.util2.FragmentNavigator

import pl.edu.uj.mobilny.databinding.AdministrativeDocumentItemBinding

import model.AdministrativeDocument

import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocumentAction

import localization.localized

class AdministrativeDocumentItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Assigned at the start of setInfoAboutDocument, before the receive listener that reads it is
     * attached, so it holds the id of the most recently bound document.
     */
    private lateinit var documentId: String
    /**
     * When a listener is null, its button can still be shown, but a tap does nothing because it is
     * called through a safe call.
     */
    var receiveDocumentClickListener: ReceiveDocumentClickListener? = null
    var getUPOClickListener: UpoClickListener? = null
    var getUPDClickListener: UpdClickListener? = null

    /**
     * Inflated with attachToParent set to true, so the card layout becomes this FrameLayout's
     * child.
     */
    val binding: AdministrativeDocumentItemBinding = AdministrativeDocumentItemBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    fun setAccessibilityTitle(title: String?) {
        contentDescription = title
    }

    /**
     * Can be called again on the same view; each button branch sets its visibility explicitly, so
     * nothing is left over from the previous document.
     */
    fun setInfoAboutDocument(document: AdministrativeDocument) {

        this.documentId = document.documentId

        binding.run {
            textViewDocumentName.text = document.name.localized()
            textViewDocumentStatus.text = document.status.localized()

            textViewDocumentPublished.text = document.published

            textViewDocumentDelivered.text = document.delivered

            administrativeNameContainer.setOnClickListener {
                // Only GONE counts as collapsed; any other visibility takes the collapse branch.
                if (layoutDocumentDetails.visibility == View.GONE) {
                    // Measure the details at the card's width to find the height to expand to
                    layoutDocumentDetails.measure(
                        View.MeasureSpec.makeMeasureSpec(letterCardContainer.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.UNSPECIFIED
                    )
                    val targetHeight = layoutDocumentDetails.measuredHeight
                    // Shrunk to 1 pixel before being made visible so it doesn't appear at full
                    // height first; for example, details measuring 240 px then grow from 1 to 240
                    // over 300 ms.
                    layoutDocumentDetails.layoutParams.height = 1
                    layoutDocumentDetails.visibility = View.VISIBLE
                    val expandAnimation = ExpandAnimation(layoutDocumentDetails, 1, targetHeight)
                    expandAnimation.setAnimationListener(null)
                    expandAnimation.duration = 300
                    layoutDocumentDetails.startAnimation(expandAnimation)
                    btnShowMoreInfo.contentDescription = context.getString(R.string.accessibility_hide)
                } else {
                    // Collapses from the last measured height down to 0.
                    val collapseAnimation = CollapseAnimation(layoutDocumentDetails, layoutDocumentDetails.measuredHeight, 0)
                    collapseAnimation.setAnimationListener(null)
                    collapseAnimation.duration = 300
                    layoutDocumentDetails.startAnimation(collapseAnimation)
                    btnShowMoreInfo.contentDescription = context.getString(R.string.accessibility_expand)
                }

                val duration = 300L

                // Turns the button 0 to 180 degrees around its own centre, the same way on both
                // expand and collapse.
                val animation = RotateAnimation(
                    0f,
                    180f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                RotateAnimations.prepareRotation(animation, null, btnShowMoreInfo)
                animation.duration = duration
                btnShowMoreInfo.startAnimation(animation)
            }

            // Each date row is hidden when its text is null or empty.
            deliveredGroup.isGone = document.delivered.isNullOrEmpty()
            publishedGroup.isGone = document.published.isNullOrEmpty()

            if (document.actions.contains(AdministrativeDocumentAction.RECEIVE_DOCUMENT)) {
                receiveButton.visibility = View.VISIBLE
                receiveButton.setOnClickListener {
                    val args = bundleOf(
                        "DOCUMENT_ID" to documentId
                    )

                    val fragment = ReceiveAdministrativeDocumentFragment()
                    fragment.arguments = args

                    // The cast requires the view's context to be a FragmentActivity itself; any
                    // other context type makes the cast throw.
                    FragmentNavigator.showFragment(fragment, (context as FragmentActivity).supportFragmentManager)
                }
            } else
                receiveButton.visibility = View.GONE

            // Requires both a non-blank downloadId and the GET_DOCUMENT action; the !! in the
            // listener depends on this check, because the same document is captured.
            if (document.downloadId.isNullOrBlank() || !document.actions.contains(AdministrativeDocumentAction.GET_DOCUMENT)) {
                downloadDocumentButton.visibility = View.GONE
            } else {
                downloadDocumentButton.visibility = View.VISIBLE
                downloadDocumentButton.setOnClickListener {
                    receiveDocumentClickListener?.onDocumentDownload(document.downloadId!!)
                }
            }

            // The same rule as the UPD check below: a non-blank documentId plus the matching
            // action.
            if (document.documentId.isBlank() || !document.actions.contains(AdministrativeDocumentAction.GET_UPO)) {
                downloadUpoButton.visibility = View.GONE
            } else {
                downloadUpoButton.visibility = View.VISIBLE
                downloadUpoButton.setOnClickListener {
                    getUPOClickListener?.onUpoDownload(document.documentId)
                }
            }

            if (document.documentId.isBlank() || !document.actions.contains(AdministrativeDocumentAction.GET_UPD)) {
                downloadUpdButton.visibility = View.GONE
            } else {
                downloadUpdButton.visibility = View.VISIBLE
                downloadUpdButton.setOnClickListener {
                    getUPDClickListener?.onUpdDownload(document.documentId)
                }
            }

            // RECEIVE_DOCUMENT takes priority, so actions {RECEIVE_DOCUMENT, GET_DOCUMENT} get the
            // to-receive colour; with neither action the status gets grey. MULTIPLY tints the
            // shared drawable shape, and if getDrawable returns null the background becomes null.
            textViewDocumentStatus.background = ContextCompat.getDrawable(context, R.drawable.rounded_background_nocolor)?.apply {
                val backgroundColor = when {
                    document.actions.contains(AdministrativeDocumentAction.RECEIVE_DOCUMENT) -> context.attributeColor(R.attr.admdoc_toReceiveBackground)
                    document.actions.contains(AdministrativeDocumentAction.GET_DOCUMENT) -> context.attributeColor(R.attr.admdoc_receivedBackground)
                    else -> ContextCompat.getColor(context, R.color.baseColorsGrey)
                }
                setColorFilter(PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY))
            }
        }
    }

    /**
     * Receives the document's downloadId, not its documentId.
     */
    interface ReceiveDocumentClickListener {
        fun onDocumentDownload(documentDownloadId: String)
    }

    interface UpoClickListener {
        fun onUpoDownload(documentId: String)
    }

    interface UpdClickListener {
        fun onUpdDownload(documentId: String)
    }

}
