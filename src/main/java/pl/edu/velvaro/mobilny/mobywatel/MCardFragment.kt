/*
 * Shows the user's mCard orders and lets them order, extend or revoke a card and copy its codes.
 * createMainView inflates the layout and ties the status button to makeOrder. bindData takes each
 * MCardState, picks the newest relevant order and fills one status display through showStatus,
 * showing or hiding the code rows and the revoke row. makeOrder and revokeCard call the API, show
 * a toast and then call refreshData, so the next state reaches bindData again. The binding is set
 * in createMainView and must exist before bindData or either suspend function runs.
 */
package pl.edu.velvaro.mobilny.mobywatel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import lifecycle.LifecycleScopes
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import app.util.attributeColor
import app.util2.GenderedStringRes
import app.util2.isPackageInstalled
import app.util2.toast
import localization.localized
import localization.UserModel
import mcard.actions.CopyDistributionPassAction
import mcard.actions.CopyTokenAction
import mcard.actions.OpenAppAction
import mcard.actions.OpenAppStoreAction
import mcard.actions.OrderDateComparator
import mcard.actions.RevokeCardAction
import state.MCardState
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.FragmentMcardBinding
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.cards.MCardOrderStatus
import pl.edu.velvaro.mobilny.usosapi.makeMCardOrder
import pl.edu.velvaro.mobilny.usosapi.revokeMCard

class MCardFragment : UsosFragment<MCardViewModel, MCardState>(MCardViewModel::class) {
    override val titleResId: Int = R.string.fragment_mcard_title
    override val navigationItemId: Int = R.id.nav_none

    /**
     * Assigned only in createMainView; every other method reads it, so none of them may run before
     * the view is created.
     */
    private lateinit var binding: FragmentMcardBinding

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMcardBinding.inflate(inflater, container, false)

        // The handler is set once here, while showStatus decides whether the button is visible.
        // Whatever label it shows ("available", retry after error, "extend validity"), a tap
        // always places a new order.
        binding.statusInfo.setActionHandler {
            // makeOrder suspends, so the click starts it in a coroutine instead of calling it
            // directly.
            LifecycleScopes.of(this).launch { makeOrder() }
        }
        binding.revokeCard.title.setTextColor(binding.revokeCard.context.attributeColor(R.attr.mcard_processing))

        return binding.root
    }

    override fun bindData(model: MCardState) {
        // Orders sorted by date, newest first.
        val orders = model.cardData.orders
            .sortedWith(OrderDateComparator())
            .reversed()
        // Newest order whose status is READY or RECEIVED, or null if none. It goes only to the
        // revoke action.
        val readyOrder = orders.firstOrNull { it.status == MCardOrderStatus.READY || it.status == MCardOrderStatus.RECEIVED }
        // Revoked orders are skipped, so an older active order still counts when a newer one was
        // revoked.
        val order = orders.firstOrNull { it.status != MCardOrderStatus.REVOKED }
        // Since order already excludes REVOKED, this is true exactly when no non-revoked order
        // exists.
        val noOrder = order == null || order.status == MCardOrderStatus.REVOKED
        val whyCannotOrder = model.cardData.whyCannotOrder?.localized()

        // The separator and the revoke row show or hide together, and only when the model gives no
        // reason against revoking.
        arrayOf(binding.revokeCardSeparator, binding.revokeCard).forEach {
            it.visibility = if (model.cardData.whyCannotRevoke == null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        binding.revokeCard.setActionHandler(RevokeCardAction(this, readyOrder))
        // Only the first branch whose condition matches runs. If the status matches none of them,
        // the status block and code rows keep whatever an earlier bindData set.
        if (noOrder && whyCannotOrder == null) {
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                it.visibility = View.GONE
            }

            showStatus(
                context.getString(R.string.fragment_mcard_available_title),
                context.getString(R.string.fragment_mcard_available_description),
                R.attr.mcard_available,
                context.getString(R.string.fragment_mcard_available_action),
            )
        } else if (noOrder) {
            // The branch above took the case where whyCannotOrder is null, so here it always holds
            // the reason text.
            val why = whyCannotOrder!!
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                it.visibility = View.GONE
            }

            showStatus(
                context.getString(R.string.fragment_mcard_unavailable_title),
                context.getString(R.string.fragment_mcard_unavailable_description, why),
                R.attr.mcard_unavailable,
                "",
            )
        } else if (order?.status == MCardOrderStatus.ERROR && whyCannotOrder != null) {
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                it.visibility = View.GONE
            }

            showStatus(
                context.getString(R.string.fragment_mcard_processing_error_title),
                context.getString(R.string.fragment_mcard_processing_error_no_order_description, order.orderDate?.substringBefore('.') ?: "", whyCannotOrder),
                R.attr.mcard_unavailable,
                "",
            )
        } else if (order?.status == MCardOrderStatus.ERROR) {
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                it.visibility = View.GONE
            }

            showStatus(
                context.getString(R.string.fragment_mcard_processing_error_title),
                context.getString(R.string.fragment_mcard_processing_error_description, order.orderDate?.substringBefore('.') ?: ""),
                R.attr.mcard_unavailable,
                context.getString(R.string.fragment_mcard_available_action),
            )
        } else if (order?.status in listOf(MCardOrderStatus.PENDING, MCardOrderStatus.IN_PROGRESS)) {
            // The `in` test passes only for a non-null order, and this statement lets the lines
            // below use order as non-null.
            order!!
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                it.visibility = View.GONE
            }

            showStatus(
                context.getString(R.string.fragment_mcard_processing_title),
                context.getString(
                    STATUS_TEXTS.forUser(UserModel.instance()!!),
                    order.orderDate?.substringBefore('.') ?: ""
                ),
                R.attr.mcard_processing,
                "",
            )
        } else if (order?.status == MCardOrderStatus.READY) {
            // The card may be null, and its expiration date is then shown as "".
            val card = model.card

            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                it.visibility = View.VISIBLE
            }

            showStatus(
                context.getString(R.string.fragment_mcard_ready_title),
                context.getString(
                    R.string.fragment_mcard_ready_description,
                    order.orderDate?.substringBefore('.') ?: "",
                    card?.expirationDate ?: "",
                    order.expirationDate ?: "",
                ),
                R.attr.mcard_available,
                "",
            )

            // attributeColor gives an ARGB int. For an opaque colour such as 0xFF1A2B3C,
            // toHexString gives "ff1a2b3c", and substring(2) removes the alpha digits to leave
            // "1a2b3c", which is put into both code strings.
            val hex = Integer.toHexString(context.attributeColor(R.attr.mcard_code)).substring(2)
            binding.qrCode.setTexts(null, getString(R.string.fragment_mcard_qr_code, hex, order.token))
            binding.verificationCode.setTexts(null, getString(R.string.fragment_mcard_werification_password, hex, order.distributionPass))
            binding.qrCode.setActionHandler(CopyTokenAction(binding, this, order, card))
            binding.verificationCode.setActionHandler(CopyDistributionPassAction(binding, this, order, card))
        } else if (order?.status == MCardOrderStatus.RECEIVED) {
            val card = model.card

            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach {
                it.visibility = View.GONE
            }

            // When ordering is allowed, a received card offers the order button as "extend
            // validity". Otherwise the reason goes into the text and no button is shown.
            if (whyCannotOrder == null) {
                showStatus(
                    context.getString(R.string.fragment_mcard_received_title),
                    context.getString(
                        R.string.fragment_mcard_received_description,
                        order.orderDate?.substringBefore('.') ?: "",
                        card?.expirationDate ?: "",
                        order.expirationDate ?: "",
                    ),
                    R.attr.mcard_available,
                    context.getString(R.string.fragment_mcard_extend_validity),
                )
            } else {
                showStatus(
                    context.getString(R.string.fragment_mcard_received_title),
                    context.getString(
                        R.string.fragment_mcard_received_nonextensible_description,
                        order.orderDate?.substringBefore('.') ?: "",
                        card?.expirationDate ?: "",
                        order.expirationDate ?: "",
                        whyCannotOrder
                    ),
                    R.attr.mcard_available,
                    "",
                )
            }
        }

        // Whichever way the check goes, the open-app row gets both its label and its handler here,
        // so the two always agree.
        if (context.isPackageInstalled("pl.nask.mobywatel")) {
            binding.openMCitizen.actionButton.text = context.getString(R.string.fragment_mobywatel_open_app_action)
            binding.openMCitizen.setActionHandler(OpenAppAction(this))
        } else {
            binding.openMCitizen.actionButton.text = context.getString(R.string.fragment_mobywatel_download_app_action)
            binding.openMCitizen.setActionHandler(OpenAppStoreAction(this))
        }
    }

    /**
     * Sets the title colour from a theme attribute. An empty actionText hides the button, and any
     * other text shows it.
     */
    private fun showStatus(title: String, subtitle: String, defaultColorAttr: Int, actionText: String) {
        binding.statusInfo.setTexts(title, subtitle)
        binding.statusInfo.title.setTextColor(binding.statusInfo.context.attributeColor(defaultColorAttr))
        binding.statusInfo.actionButton.text = actionText
        binding.statusInfo.actionButton.visibility = if (actionText.isNotEmpty()) View.VISIBLE else View.GONE
    }

    suspend fun makeOrder() {
        // A thrown exception and a non-success response both end in the "unsuccessful" toast. A
        // cancellation (the screen is left) is passed on, so nothing more runs.
        val response = runCatching { makeMCardOrder() }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        if (response?.success == true) {
            binding.root.toast(context.getString(R.string.fragment_mcard_order_successful))
        } else {
            binding.root.toast(context.getString(R.string.fragment_mcard_order_unsuccessful))
        }

        // Runs after both success and failure, so the screen is rebuilt from fresh state either
        // way.
        refreshData()
    }

    /**
     * Works like makeOrder: the same error and cancellation handling, then a toast and a refresh
     * for the given order id.
     */
    suspend fun revokeCard(orderId: String) {
        val response = runCatching { revokeMCard(orderId) }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        if (response?.success == true) {
            binding.root.toast(context.getString(R.string.fragment_mcard_revoke_successful))
        } else {
            binding.root.toast(context.getString(R.string.fragment_mcard_revoke_unsuccessful))
        }

        refreshData()
    }

    companion object {
        @JvmField
        val STATUS_TEXTS = GenderedStringRes(
            R.string.fragment_mcard_processing_description_male,
            R.string.fragment_mcard_processing_description_female
        )
    }
}
