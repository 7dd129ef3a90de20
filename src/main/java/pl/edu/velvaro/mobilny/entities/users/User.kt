/*
 * Jackson builds a User by mapping the JSON's snake_case keys to these properties through
 * JsonProperty. Every property has a default, so a response that leaves out fields still produces
 * a User. Nested data uses other entity types: positions, programmes, room, photos and conducted
 * course editions. studentStatus, staffStatus and hasEmail are non-null values whose defaults are
 * 0 and false. An omitted field therefore reads exactly like an explicit 0 or false.
 */
package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.PhotoUrls
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme

/**
 * A person as services/users/user gives it; only the fields asked for are filled. The status codes
 * are 0 when the person is not a student (or staff member), above 0 otherwise.
 */
data class User(
    val id: String? = null,
    @JsonProperty("first_name") val firstName: String? = null,
    @JsonProperty("last_name") val lastName: String? = null,
    val sex: String? = null,
    val titles: Titles? = null,
    @JsonProperty("student_status") val studentStatus: Int = 0,
    @JsonProperty("staff_status") val staffStatus: Int = 0,
    @JsonProperty("has_email") val hasEmail: Boolean = false,
    val email: String? = null,
    @JsonProperty("email_access") val emailAccess: EmailAccess? = null,
    @JsonProperty("email_url") val emailUrl: String? = null,
    @JsonProperty("photo_urls") val photoUrls: PhotoUrls? = null,
    @JsonProperty("student_number") val studentNumber: String? = null,
    @JsonProperty("employment_positions") val employmentPositions: List<EmploymentPosition>? = null,
    @JsonProperty("phone_numbers") val phoneNumbers: List<String>? = null,
    @JsonProperty("office_hours") val officeHours: LangDict? = null,
    @JsonProperty("homepage_url") val homepageUrl: String? = null,
    val room: Room? = null,
    @JsonProperty("student_programmes") val studentProgrammes: List<StudentProgramme>? = null,
    @JsonProperty("course_editions_conducted") val courseEditionsConducted: List<CourseEdition>? = null,
    val pesel: String? = null,
    @JsonProperty("external_ids") val externalIds: Map<String, String?>? = null
) : Serializable {

    /**
     * The academic titles written before and after the name. Either is null when the person has
     * none or the field was not requested.
     */
    data class Titles(
        val before: String? = null,
        val after: String? = null
    ) : Serializable
}
