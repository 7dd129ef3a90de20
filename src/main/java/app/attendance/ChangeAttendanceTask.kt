package app.attendance

import localization.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceViewModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.usosapi.setStudentAttendance

/**
 * Posts one student's mode in the view model's list; when the server has it, the mode is posted
 * to statusData.
 */
class ChangeAttendanceTask(
    private val viewModel: AttendanceViewModel,
    private val user: UserModel,
    private val mode: AttendanceMode
) {
    suspend operator fun invoke() {
        setStudentAttendance(viewModel.attendanceList.id, user.id!!, mode)
        viewModel.statusData.postValue(mode)
    }
}
