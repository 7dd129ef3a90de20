/*
 * Catalogs the app's gated parts as singleton objects, each fixing a label, a version string and
 * an audience when it is created. Modules choose their own audience, while module elements and
 * ApiField always get ANYONE. ApiField's name is its fields joined with "|", so listOf("a", "b")
 * gives "a|b".
 */
package pl.edu.velvaro.mobilny.usosapi

import java.io.Serializable
import localization.UserModel

/**
 * A part of the app that needs the server's API of at least minApiVersion (compared with its
 * machine_version), may be switched off here (isDisabledInConfig), and may be meant for some users
 * only. FeaturesChecker collects the objects nested in Module and, two levels down, in
 * ModuleElement.
 */
abstract class Feature(
    val name: String,
    val minApiVersion: String,
    val isDisabledInConfig: Boolean = false,
    private val users: Users = Users.ANYONE
) : Serializable {

    /**
     * The audience that userRequirements checks.
     */
    enum class Users { ANYONE, STUDENTS, STAFF }

    /**
     * Open so a feature can add its own test. With a null user, only ANYONE passes.
     */
    open fun userRequirements(user: UserModel?): Boolean = when (users) {
        Users.ANYONE -> true
        // A null user fails, because null is not equal to true.
        Users.STUDENTS -> user?.isStudent == true
        // A null user or a null staffStatus counts as 0, so only a positive status passes: 1 does
        // and 0 does not.
        Users.STAFF -> (user?.staffStatus ?: 0) > 0
    }

    /**
     * Fields of an answer that the API gives from minApiVersion on.
     */
    class ApiField(val fields: List<String>, minApiVersion: String) :
        Feature(fields.joinToString("|"), minApiVersion)

    /**
     * Forwards users by name, so isDisabledInConfig stays false for every module.
     */
    abstract class Module(name: String, minApiVersion: String, users: Users = Users.ANYONE) :
        Feature(name, minApiVersion, users = users) {

        object Timetable : Module("Timetable", "6.4.0.0-0")
        object Calendar : Module("Calendar", "6.4.0.0-0")
        object Grades : Module("Grades", "6.4.0.0-0", Users.STUDENTS)
        object Tests : Module("Tests", "6.4.0.0-0", Users.STUDENTS)
        object Protocols : Module("Exam reports", "6.4.0.0-0", Users.STAFF)
        object WelraNor : Module("Tests (staff)", "6.4.0.0-0", Users.STAFF)
        object Groups : Module("Groups", "6.4.0.0-0")
        object Registrations : Module("Registrations", "6.4.0.0-0", Users.STUDENTS)
        object Surveys : Module("Surveys", "6.4.0.0-0", Users.STUDENTS)
        object EmployeeSurveys : Module("Surveys about me", "6.4.0.0-0", Users.STAFF)
        object MCitizen : Module("mObywatel card", "6.8.0.0-0", Users.STUDENTS)
        object EId : Module("Electronic ID", "6.4.0.0-0")
        object Payments : Module("Payments", "6.4.0.0-0", Users.STUDENTS)
        object QrScanner : Module("QR scanner", "6.4.0.0-0")
        object UsefulInfo : Module("Useful information", "6.4.0.0-0")
        object News : Module("News", "6.4.0.0-0")
        object Map : Module("Map", "6.4.0.0-0")
        object Buildings : Module("Buildings", "6.4.0.0-0")
        object Attendance : Module("Attendance", "6.7.0.0-0")
        object Theses : Module("Diploma exam reports", "6.6.0.0-0", Users.STAFF)
        object AdministrativeDocuments : Module("Administrative documents", "6.8.0.0-0", Users.STUDENTS)
    }

    /**
     * Every element is open to anyone. The objects that hold elements are plain objects, not
     * Features, and only group the elements under a module's name.
     */
    abstract class ModuleElement(name: String, minApiVersion: String) : Feature(name, minApiVersion) {

        /**
         * Shares its simple name with Module.Calendar, so code that names both needs the qualified
         * form.
         */
        object Calendar {
            object Registration : ModuleElement("Calendar: registrations", "6.4.0.0-0")
            object UserEvent : ModuleElement("Calendar: own events", "6.8.0.0-0")
            object Rector : ModuleElement("Calendar: rector's days", "6.4.0.0-0")
            object LinksEdit : ModuleElement("Calendar: links edit", "6.4.0.0-0")
            object Holidays : ModuleElement("Calendar: holidays", "6.4.0.0-0")
            object ExamSession : ModuleElement("Calendar: exam sessions", "6.4.0.0-0")
            object Break : ModuleElement("Calendar: breaks", "6.4.0.0-0")
        }

        object Registrations {
            object Courses : ModuleElement("Registrations: courses", "6.4.0.0-0")
            object Exams : ModuleElement("Registrations: exams", "6.4.0.0-0")
            object Colloquiums : ModuleElement("Registrations: colloquiums", "6.4.0.0-0")
            object Meetings : ModuleElement("Registrations: meetings", "6.4.0.0-0")
        }

        object Map {
            object BuildingId : ModuleElement("Map: buildings by id", "6.4.0.0-0")
        }

        object News {
            object Wordpress : ModuleElement("News: faculty site", "6.4.0.0-0")
            object ApiNews : ModuleElement("News: university", "6.4.0.0-0")
        }

        object EId {
            object NfcCard : ModuleElement("Electronic ID: NFC card", "6.8.0.0-0")
        }

        object Payments {
            object Accounts : ModuleElement("Payments: accounts", "6.4.0.0-0")
        }
    }
}
