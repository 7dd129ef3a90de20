/*
 * Robolectric tests of the surveys screens: a student's list, filling in and sending one survey,
 * the server's refusals, and a lecturer's surveys about themselves grouped by term. Tests drive
 * the app through StudiesDriver against data in StandInRule. Sending is checked by reading the
 * answers the app stored under surveys.answers, and refusals are made by editing survey S1 or the
 * server flags after the survey is open. openSurvey signs in, checks the list, opens the Databases
 * survey and waits for its first question.
 */
package pl.edu.velvaro.mobilny.surveys

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.AppRobot
import pl.edu.velvaro.mobilny.AppRobot.shown
import pl.edu.velvaro.mobilny.MainActivity
import standin.StandInRule
import studies.StudiesDriver
import studies.StudiesDriver.all
import studies.StudiesDriver.tapText
import studies.StudiesDriver.texts
import studies.StudiesDriver.waitForText

/** A tall screen, so the lists show every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SurveysTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter over survey S1, re-read on each use.
     */
    private val s1 get() = standIn.data.path("surveys").path("surveys").path("S1")

    private fun openSurvey(): MainActivity {
        StudiesDriver.signIn(standIn)
        val activity = StudiesDriver.open(R.id.nav_surveys)
        // The list row gives the class type, group and lecturer.
        assertTrue(activity.waitForText("Calculus I").contains("Lecture, group 2, Jan Nowak"))
        activity.tapText("Databases")
        activity.waitForText("How clear were the classes?")
        return activity
    }

    /**
     * Null until a snackbar is shown.
     */
    private fun MainActivity.snackbar() = findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun aSurveySentWithItsAnswersLeavesTheList() {
        val activity = openSurvey()
        val texts = activity.window.decorView.texts()
        // The survey header names the group and lecturer, and the intro text starts as checked.
        assertTrue(texts.containsAll(listOf("Laboratory, group 1", "Nowak Jan")) && texts.any { it.startsWith("Tell us about the classes.") })
        activity.tapText("Very clear")
        // Comment under the first question.
        activity.window.decorView.all(R.id.editTextComment)[0].let { (it as EditText).setText("Good pace") }
        activity.findViewById<EditText>(R.id.editTextFinalComment).setText("Thanks")
        activity.findViewById<View>(R.id.buttonSendSurvey).performClick()
        // The sent dialog's OK button appearing marks the send as finished.
        AppRobot.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.buttonSurveySentOk) != null }
        val answers
 = standIn.data.path("surveys").path("answers").path("S1").path("100001")
        // Compares the stored answers as JSON text, so key order and every field count.
        assertEquals("""{"Q1":{"answers":["A1"],"comment":"Good pace"}}""", answers.path("answers").toString())
        assertEquals("Thanks", answers.path("comment").asText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonSurveySentOk).performClick()
        // After OK the list is shown again, and Databases is gone because it was sent.
        AppRobot.waitUntil { activity.shown is SurveysListFragment && activity.window.decorView.texts().contains("Calculus I") }
        assertFalse(activity.window.decorView.texts().contains("Databases"))
    }

    @Test
    fun aRefusalShowsTheServersMessage() {
        val activity = openSurvey()
        (s1.path("filled_by") as ArrayNode).add("100001")
        activity.tapText("Very clear")
        activity.findViewById<View>(R.id.buttonSendSurvey).performClick()
        AppRobot.waitUntil { activity.snackbar() == "You have already filled out this survey." }
    }

    @Test
    fun aTechnicalBreakIsSaid() {
        val activity = openSurvey()
        // Turns on the server's technical break after the survey opened; sending with no answers
        // then shows the app's technical_break text.
        standIn.data.withObjectProperty("server").put("technical_break", true)
        activity.findViewById<View>(R.id.buttonSendSurvey).performClick()
        AppRobot.waitUntil { activity.snackbar() == activity.getString(R.string.technical_break) }
    }

    @Test
    fun surveysAboutMeByTermAndTheStatusOfOne() {
        // User 200001 sees the surveys about them.
        StudiesDriver.signIn(standIn, "200001")
        val activity = StudiesDriver.open(R.id.nav_surveys_about_me)
        // The row counts the filled surveys against all of them.
        assertTrue(activity.waitForText("Calculus I").contains("Lecture, group 2, filled out 0 of 2"))
        activity.tapText("Summer semester 2024/25")
        activity.tapText("Winter semester 2024/25")
        activity.waitForText("Laboratory, group 1, filled out 1 of 4")
        activity.tapText("Databases")
        // Details show filled over total, 1 / 4.
        val texts = activity.waitForText("1 / 4")
        assertTrue(texts.containsAll(listOf("Databases", "Laboratory, 1", "Winter semester 2024/25")))
        (s1.path("filled_by") as ArrayNode).add("100003")
        activity.waitForText("2 / 4")
        activity.onBackPressed()
        // Back returns to the surveys-about-me list.
        AppRobot.waitUntil { activity.shown is SurveysAboutMeListFragment }
    }
}
