package pl.edu.velvaro.mobilny.entities.tt

/**
 * The kind of a timetable activity, from its "type" field.
 */
enum class ActivityType(val apiName: String) {
    CLASSGROUP("classgroup"),
    EXAM("exam"),
    MEETING("meeting"),
    OTHER("");

    companion object {
        /** "classgroup2" is a class group too; anything unknown is OTHER. */
        fun of(type: String?): ActivityType = when {
            type == null -> OTHER
            type.startsWith(CLASSGROUP.apiName) -> CLASSGROUP
            else -> values().firstOrNull { it.apiName == type } ?: OTHER
        }
    }
}
