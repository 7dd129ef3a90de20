/*
 * Robolectric tests of the payments screen, driven through StudiesDriver against the JSON data
 * held by StandInRule. That data is what the app reads and also where its writes land, so tests
 * edit it to set up a case and read it back to check that a choice was stored. openPayments signs
 * in, opens the payments drawer item and waits for a known unsettled row. Dialog checks go through
 * dialogTexts, which waits for the latest dialog to show before reading its texts.
 */
package pl.edu.velvaro.mobilny.payments

import android.content.ClipboardManager
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import payments.items.InstallmentPlanItem
import payments.ui.InstallmentPlanCard
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.payments.Installment
import standin.StandInRule
import studies.StudiesDriver
import studies.StudiesDriver.tapText
import studies.StudiesDriver.texts
import studies.StudiesDriver.waitForText

/** A tall screen, so the lists show every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class PaymentsTest {
    /**
     * JUnit builds a new test instance, and so a new StandInRule, for each test.
     */
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter, so each read walks the data again and sees what the app has written since; it
     * takes the second payment under key 100001 and throws if that entry is missing or not an
     * object.
     */
    private val tuition get() = standIn.data.path("payments").path("user_payments").path("100001")[1] as ObjectNode

    private fun openPayments(): MainActivity {
        StudiesDriver.signIn(standIn)
        // Waiting for the December dormitory row means the unsettled list has loaded before a test
        // taps or reads anything.
        return StudiesDriver.open(R.id.nav_payments).apply { waitForText("Dormitory fee: Dormitory, December") }
    }

    private fun dialogTexts(): List<String> {
        // Blocks until a dialog is showing, so the read below does not meet a null dialog.
        AppRobot.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView.texts()
    }

    @Test
    fun unsettledPaymentsByFacultyWithTheirAmounts() {
        val activity = openPayments()
        val tabs = activity.findViewById<TabLayout>(R.id.paymentsTabLayout)
        // Tab titles are compared in order, so a reordered, missing or extra tab fails here.
        assertEquals(listOf("Unsettled", "Settled", "Remittances", "Unsettled remittances", "Accounts"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        activity.tapText("Dormitory fee: Dormitory, December")
        val texts = activity.waitForText("12 1020 0000 0000 0000 0000 0001")
        // Subtracting the shown texts from the expected ones leaves only those missing, and the
        // assertion prints the whole screen's text as its message; if only 2026-12-20 were absent,
        // the remainder would be that one date.
        assertEquals(texts.toString(), emptyList<String>(), listOf("500.00 PLN", "650.00 PLN", "150.00 PLN", "2.50 PLN", "2026-12-20",
            "Tuition fee: Tuition, winter semester\nChoose an installment plan",
            "Language course fee: English course\nInstallment plan chosen") - texts)
        // The November dormitory fee is settled, so it must not appear among the unsettled rows.
        assertFalse(texts.any { it.contains("Dormitory, November") })
    }

    @Test
    fun theSettledTabListsThePaidPayments() {
        val activity = openPayments()
        activity.findViewById<TabLayout>(R.id.paymentsTabLayout).getTabAt(1)!!.select()
        // The settled page is the only child fragment given arguments; single fails if there are
        // none or several.
        val settled = (activity.shown as PaymentsFragment).childFragmentManager.fragments.single { it.arguments != null }
        AppRobot.waitUntil { settled.view?.texts()?.contains("Dormitory fee: Dormitory, November") == true }
        // An exact list: the settled page shows the November fee with 0.00 PLN and nothing else.
        assertEquals(listOf("Dormitory fee: Dormitory, November", "0.00 PLN"), settled.requireView().texts())
    }

    @Test
    fun aUserWithNothingToPayIsToldSo() {
        StudiesDriver.signIn(standIn, "100003")
        StudiesDriver.open(R.id.nav_payments).waitForText("You have no unsettled payments.")
    }

    @Test
    fun choosingAPlanConfirmsAndMovesThePaymentToChosen() {
        (tuition.path("available_installment_plans")[1].path("installments")[2] as ObjectNode).putNull("amount")
        val activity = openPayments()
        activity.tapText("Tuition fee: Tuition, winter semester\nChoose an installment plan")
        activity.waitForText("Installments: 3")
        activity.tapText("Installments: 3")
        activity.waitForText("2000.00 PLN")
        activity.tapText("Choose")
        assertTrue(dialogTexts().containsAll(listOf("Installments: 3", "2000.00 PLN")))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmPlanChoiceButton).performClick()
        AppRobot.waitUntil { "The installment plan has been chosen." in dialogTexts() }
        // The confirmation wrote through to the data: the payment's state and the chosen plan's
        // id, PL-3, are read back from tuition.
        assertEquals("installment_plan_chosen" to "PL-3",
            tuition.path("state").asText() to tuition.path("chosen_installment_plan").path("id").asText())
    }

    @Test
    fun aPlanNoLongerOfferedIsRefused() {
        val activity = openPayments()
        activity.tapText("Tuition fee: Tuition, winter semester\nChoose an installment plan")
        activity.waitForText("Installments: 3")
        (tuition.path("available_installment_plans") as com.fasterxml.jackson.databind.node.ArrayNode).remove(1)
        activity.tapText("Installments: 3")
        activity.tapText("Choose")
        // Called only for its wait, so the button lookup below finds the confirmation dialog.
        dialogTexts()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmPlanChoiceButton).performClick()
        AppRobot.waitUntil { "The installment plan could not be chosen." in dialogTexts() }
        // After the refusal the payment is still waiting for a plan to be chosen.
        assertEquals("installment_plan_to_choose", tuition.path("state").asText())
    }

    @Test
    fun accountsCopyTheirNumbers() {
        val activity = openPayments()
        activity.findViewById<TabLayout>(R.id.paymentsTabLayout).getTabAt(4)!!.select()
        activity.waitForText("Language courses")
        activity.tapText("Copy")
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("12 1020 0000 0000 0000 0000 0002", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aCardBoundAgainKeepsNothingOfThePlanBefore() {
        val card = InstallmentPlanCard(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Builds a plan with count installments of 10.0 each, passing isDefault through as the T
        // or N value.
        fun plan(count: Int, isDefault: String) = InstallmentPlanItem(false, null, "P2", "PL", null, null,
            (1..count).map { Installment(it, 10.0, "2027-01-15") }, null, isDefault, null, automaticChoiceDate = "2027-01-01 00:00:00")
        // A three-installment default plan is bound first, so the second bind has to clear the
        // rows and the label left by it.
        card.bind(plan(3, "T"))
        card.bind(plan(1, "N"))
        // One row, not four, means the earlier three rows were removed rather than appended to.
        assertEquals(1, card.installmentsLayout.childCount)
        assertEquals(View.GONE, card.defaultPlanLabel.visibility)
    }
}
