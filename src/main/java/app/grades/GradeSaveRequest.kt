package app.grades

/**
 * A grade a lecturer saves for one student in one session: the grade symbol (null clears it) and
 * both comments.
 */
data class GradeSaveRequest(
    val studentId: String,
    val examId: String,
    val examSessionNumber: String,
    val valueSymbol: String?,
    val publicComment: String,
    val privateComment: String
)
