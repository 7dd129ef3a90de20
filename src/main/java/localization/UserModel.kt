/*
 * Builds a serializable app-side view of a User: the constructor copies identity, names, titles,
 * photos and status codes from the User, keeps the User itself in rawUser, and starts every other
 * list field empty for later callers to fill. The companion caches the signed-in user and loads it
 * lazily from ApiVersionStore under KEY on the first read of current. Construction itself reads
 * current through hidesPhotoOf, so building any UserModel can trigger that load. Models sort by
 * last name and then first name under a locale collator, and equality and hashing cover every
 * field, including the timestamp set at construction.
 */
package localization

import models.TimestampedModel
import store.ApiVersionStore
import oa.ColorPalette
import java.io.Serializable
import java.text.Collator
import java.util.Calendar
import java.util.Date
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.users.User
import timetable.TimetableEntry
import userdisplay.CourseEdition
import userdisplay.EmploymentPositionModel
import app.utils.BundleUtils
import androidx.preference.PreferenceManager
import pl.edu.velvaro.mobilny.MusosApplication

/**
 * With "Hide my photo" (hide_my_face) on, the signed-in user's own photo is left out, so their
 * initials show in its place.
 */
private fun hidesPhotoOf(userId: String?): Boolean =
    PreferenceManager.getDefaultSharedPreferences(MusosApplication.app).getBoolean("hide_my_face", false) &&
        userId != null && userId == UserModel.current?.id

class UserModel(
        user: User
) : Serializable, TimestampedModel, Comparable<UserModel> {

    companion object {
        /**
         * Store key for the cached current user: the class's fully qualified name, which a
         * top-level named class always has, so the !! holds.
         */
        val KEY: String = UserModel::class.qualifiedName!!

        /**
         * Cache behind current; it is null until first loaded or assigned, and callers outside the
         * class can assign it.
         */
        var currentUser: UserModel? = null

        /**
         * The getter gets its own JVM name because its default name, getCurrent, would clash with
         * the getCurrent() function below.
         */
        @get:JvmName("currentUserModel")
        val current: UserModel?
            get() {
                // Only a null cache goes to the store, so once a model is found later reads skip
                // ApiVersionStore; a miss is retried on every read.
                if (UserModel.currentUser == null) {
                    UserModel.currentUser = ApiVersionStore.get(KEY) as UserModel?
                }
                // Still null after the store lookup: the code logs it and returns null rather than
                // throwing.
                if (UserModel.currentUser == null) {
                    BundleUtils.log(UserModel.Companion::class.qualifiedName ?: "Mobile USOS", "Current user is empty", true)
                }
                return UserModel.currentUser
            }

        /**
         * This function and the next three each return current, so they share its lazy load and
         * its logging.
         */
        fun current(): UserModel? = current

        fun currentUser(): UserModel? = current

        fun getCurrent(): UserModel? = current

        fun instance(): UserModel? = current

        fun fromUser(user: User): UserModel {
            return UserModel(user)
        }

        enum class Gender {
            MALE,
            FEMALE
        }
    }

    val id: String?


    val firstName: String?


    val lastName: String?


    val sex: String?


    val hasEmail: Boolean

    val email: String?

    val titles: UserTitlesModel?

    val photos: UserPhotosModel?

    var studentStatus: Int


    var staffStatus: Int

    /**
     * The User passed to the constructor, kept alongside the copied fields and included in equals,
     * hashCode and toString.
     */
    var rawUser: User


    /**
     * Built from user.employmentPositions at construction, or empty when those are null;
     * employmentPositions below is a separate list that starts empty.
     */
    var employmentPositionModelList: List<EmploymentPositionModel>


    var employmentPositions: List<EmploymentPositionModel>


    var officeHours: LangDictModel? = null

    var phoneNumbers: List<String>

    var courseEditionsConducted: List<CourseEdition>

    var timetable: List<TimetableEntry>

    var studentProgrammes: List<StudentProgramme>

    var room: Room? = null

    var homepage: String? = null

    val studentNumber: String?


    var studentExams: List<ExamReport>? = null

    var examineeTests: List<CourseTest>? = null

    @Transient
    var anotherWeekDate: Calendar? = null

    @Transient
    var anotherWeekTimetable: List<TimetableEntry>? = null

    /**
     * Holds the construction time in milliseconds unless reassigned; since equals compares it,
     * otherwise identical models built in different milliseconds are unequal.
     */
    override var lastUpdateTimestampMs: Long = 0
        set


    /**
     * Any sex value other than a case-insensitive "M", including null, maps to FEMALE: "m" gives
     * MALE, while "K" or null give FEMALE.
     */
    val gender: Gender

    init {
        id = user.id
        firstName = user.firstName
        lastName = user.lastName
        sex = user.sex
        hasEmail = user.hasEmail
        email = user.email
        // Titles stay null when the User has none, and photos stay null when the User has no photo
        // URLs.
        titles = user.titles?.let { UserTitlesModel(it.before, it.after) }
        // Photos are dropped when hidesPhotoOf holds for this user's id; with no current user
        // known, that check is false and the photos are kept.
        photos = user.photoUrls?.takeUnless { hidesPhotoOf(user.id) }?.let { UserPhotosModel(it.photo50x50, it.photo100x100, it.photo100x125, it.photo200x200, it.photo250x250, it.photo400x500) }
        studentStatus = user.studentStatus
        staffStatus = user.staffStatus
        studentNumber = user.studentNumber
        employmentPositionModelList = user.employmentPositions?.let { EmploymentPositionModel.fromEmploymentPositions(it, null) } ?: emptyList()
        employmentPositions = emptyList()
        phoneNumbers = emptyList()
        courseEditionsConducted = emptyList()
        timetable = emptyList()
        studentProgrammes = emptyList()
        lastUpdateTimestampMs = Date().time
        // gender is assigned after sex because isMale reads sex; moving it above the sex
        // assignment would make isMale see null and always give FEMALE.
        rawUser = user
        // derived once from the sex code at construction
        gender = if (isMale) Gender.MALE else Gender.FEMALE
    }


    /**
     * Each call creates a new Collator for ColorPalette's locale, so names order by that locale's
     * alphabet rather than by raw character codes.
     */
    override fun compareTo(other: UserModel): Int {
        val collator = Collator.getInstance(ColorPalette.getLocale())
        var lastNameComparison = 0
        // Example: Kowalski Jan against Kowalski Adam ties on last name, so the first names decide
        // and Adam sorts first; if either last name is null, only the first names are compared.
        if (lastName != null && other.lastName != null) {
            // compare by last name only if both have it defined
            lastNameComparison = collator.compare(lastName, other.lastName)
        }
        // compare by first name if either has no last name defined or last name is the same
        return if (lastNameComparison == 0) collator.compare(firstName, other.firstName) else lastNameComparison
    }

    val fullName: String?
        get() {
            // Joins whichever names exist: Jan and Nowak give "Jan Nowak", Nowak alone gives
            // "Nowak", Jan alone gives "Jan " with a trailing space, and both null give null.
            return if (firstName == null && lastName == null) null
            else (if (firstName == null) ""
            else "$firstName ") + (if (lastName == null) "" else lastName)
        }

    val initials: String
        get() {
            // Takes the first UTF-16 char of each name and uses "?" for a null or empty name; Jan
            // with no last name gives "J?".
            val firstInitial = if (firstName == null || firstName.isEmpty()) "?" else firstName.substring(0, 1)
            val lastInitial = if (lastName == null || lastName.isEmpty()) "?" else lastName.substring(0, 1)
            return firstInitial + lastInitial
        }

    val isMale: Boolean
        get() = sex != null && sex.equals("M", ignoreCase = true)

    /**
     * Any positive studentStatus counts as a student; zero or a negative value does not.
     */
    val isStudent: Boolean
        get() = studentStatus > 0

    /**
     * Compares every field, including rawUser, the transient week fields and
     * lastUpdateTimestampMs, matching the fields that hashCode mixes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is UserModel) {
            val that = other as UserModel?
            return id == that!!.id &&
                    firstName == that.firstName &&
                    lastName == that.lastName &&
                    sex == that.sex &&
                    hasEmail == that.hasEmail &&
                    email == that.email &&
                    titles == that.titles &&
                    photos == that.photos &&
                    studentStatus == that.studentStatus &&
                    staffStatus == that.staffStatus &&
                    rawUser == that.rawUser &&
                    employmentPositionModelList == that.employmentPositionModelList &&
                    employmentPositions == that.employmentPositions &&
                    officeHours == that.officeHours &&
                    phoneNumbers == that.phoneNumbers &&
                    courseEditionsConducted == that.courseEditionsConducted &&
                    timetable == that.timetable &&
                    studentProgrammes == that.studentProgrammes &&
                    room == that.room &&
                    homepage == that.homepage &&
                    studentNumber == that.studentNumber &&
                    studentExams == that.studentExams &&
                    examineeTests == that.examineeTests &&
                    anotherWeekDate == that.anotherWeekDate &&
                    anotherWeekTimetable == that.anotherWeekTimetable &&
                    lastUpdateTimestampMs == that.lastUpdateTimestampMs
        }
        return false
    }

    /**
     * Accumulates the same fields as equals using the usual multiply-by-31 scheme; null fields add
     * 0 and the Boolean adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result: Int = 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (sex?.hashCode() ?: 0)
        result = 31 * result + (if (hasEmail) 1 else 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (titles?.hashCode() ?: 0)
        result = 31 * result + (photos?.hashCode() ?: 0)
        result = 31 * result + studentStatus
        result = 31 * result + staffStatus
        result = 31 * result + rawUser!!.hashCode()
        result = 31 * result + employmentPositionModelList!!.hashCode()
        result = 31 * result + employmentPositions!!.hashCode()
        result = 31 * result + (officeHours?.hashCode() ?: 0)
        result = 31 * result + phoneNumbers!!.hashCode()
        result = 31 * result + courseEditionsConducted!!.hashCode()
        result = 31 * result + timetable!!.hashCode()
        result = 31 * result + studentProgrammes!!.hashCode()
        result = 31 * result + (room?.hashCode() ?: 0)
        result = 31 * result + (homepage?.hashCode() ?: 0)
        result = 31 * result + (studentNumber?.hashCode() ?: 0)
        result = 31 * result + (studentExams?.hashCode() ?: 0)
        result = 31 * result + (examineeTests?.hashCode() ?: 0)
        result = 31 * result + (anotherWeekDate?.hashCode() ?: 0)
        result = 31 * result + (anotherWeekTimetable?.hashCode() ?: 0)
        // Folds the 64-bit timestamp into an Int by XORing its high 32 bits onto its low bits, as
        // Long.hashCode does.
        result = 31 * result + (lastUpdateTimestampMs xor lastUpdateTimestampMs.ushr(32)).toInt()
        return result
    }

    /**
     * Prints every field, including rawUser and all the lists, so the output grows with the size
     * of the timetable and programmes.
     */
    override fun toString(): String {
        return "UserModel(id=$id, firstName=$firstName, lastName=$lastName, " +
                "sex=$sex, hasEmail=$hasEmail, email=$email, " +
                "titles=$titles, " +
                "photos=$photos, studentStatus=$studentStatus, " +
                "staffStatus=$staffStatus, " +
                "rawUser=$rawUser, " +
                "employmentPositionModelList=$employmentPositionModelList, " +
                "employmentPositions=$employmentPositions, " +
                "officeHours=$officeHours, " +
                "phoneNumbers=$phoneNumbers, " +
                "courseEditionsConducted=$courseEditionsConducted, " +
                "timetable=$timetable, " +
                "studentProgrammes=$studentProgrammes, " +
                "room=$room, " +
                "homepage=$homepage, " +
                "studentNumber=$studentNumber, " +
                "studentExams=$studentExams, " +
                "examineeTests=$examineeTests, " +
                "anotherWeekDate=$anotherWeekDate, " +
                "anotherWeekTimetable=$anotherWeekTimetable, " +
                "lastUpdateTimestampMs=$lastUpdateTimestampMs)"
    }
}
