package pl.edu.velvaro.mobilny.registrations.courses

import android.os.Bundle
import app.registration.switchmap.CoursesModel
import app.registration.switchmap.TermFinishDateComparator
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.usosapi.getRegistrationRoundCourses
import pl.edu.velvaro.mobilny.usosapi.getUserProgrammes
import store.ApiVersionStore
import time.Clock

/**
 * A registration round's courses (COURSES_FRAGMENT_REGISTRATION_ROUND_ID, its selection limit
 * COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT), the user's programmes and the courses' terms, the
 * latest first. A reload keeps the selected term.
 */
class CoursesViewModel(arguments: Bundle) : UsosViewModel<CoursesModel>(arguments) {
    override val isCacheEnabled = false

    /**
     * The programme registrations that need linkage go to by default; kept across screens and
     * restarts.
     */
    var selectedUserProgrammeId: String?
        get() = ApiVersionStore.get(ApiVersionStore.PreferenceKey.SELECTED_PROGRAMME_ID)
        set(value) = ApiVersionStore.put(ApiVersionStore.PreferenceKey.SELECTED_PROGRAMME_ID, value)

    override suspend fun downloadModel(): CoursesModel {
        val roundId = arguments.getString("COURSES_FRAGMENT_REGISTRATION_ROUND_ID")!!
        val courses = getRegistrationRoundCourses(roundId)
        val programmes = getUserProgrammes()
        val terms = courses.mapNotNull { it.term }.distinctBy { it.id }.sortedWith(TermFinishDateComparator<Term>())
        val selectedTermIndex = pickedTermIndex.takeIf { it in terms.indices } ?: 0
        return CoursesModel(
            registrationRoundId = roundId,
            registrationRoundLimit = arguments.getString("COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT")?.toInt(),
            userProgrammes = programmes,
            selectedUserProgrammeId = selectedUserProgrammeId,
            terms = terms,
            selectedTermIndex = selectedTermIndex,
            courseDetails = courses,
            lastUpdateTimestampMs = Clock.now()
        )
    }

    /**
     * The term picked on the screen: the model goes on resume, the pick stays.
     */
    private var pickedTermIndex = 0

    /**
     * Keeps a model changed on the screen (e.g. the default programme chosen).
     */
    fun onModelChanged(model: CoursesModel) = cacheModel(model)

    override fun cacheModel(model: CoursesModel) {
        pickedTermIndex = model.selectedTermIndex
        super.cacheModel(model)
    }
}
