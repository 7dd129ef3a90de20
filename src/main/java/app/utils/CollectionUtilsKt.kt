/*
 * Converts nullable entity collections into de-duplicated id lists or sets, compares dotted
 * version strings, writes an object's class name and identity hash, maps grade status codes to
 * localized text, and flattens a LorneLiaModel into a sectioned list of mail groups. The functions
 * are independent and share no state. Each collect function treats a null collection as empty.
 */
package app.utils

import android.content.Context
import android.text.TextUtils
import androidx.core.os.bundleOf
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import localization.localized
import app.lornelia.model.LorneLiaModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.umail.LorneLiaGroupSelectFragment

/**
 * Appends the simple class name, then '{' and the identity hash in hex. If the simple name is
 * empty, as it is for anonymous classes, the text after the last dot of the full class name is
 * used instead.
 */
fun appendObjectDescription(o: Any?, builder: StringBuilder) {
    if (o == null) {
        builder.append("null")
    } else {
        var simpleName: String = o.javaClass.simpleName
        if (simpleName.length <= 0) {
            simpleName = o.javaClass.name
            val lastIndex = simpleName.lastIndexOf('.')
            if (lastIndex > 0) {
                simpleName = simpleName.substring(lastIndex + 1)
            }
        }
        builder.append(simpleName)
            .append('{')
            .append(Integer.toHexString(System.identityHashCode(o)))
    }
}

// Returns the first non-zero difference between corresponding version parts, or 0.
fun compareVersions(ver1: String, ver2: String): Int {
    // Splitting on both '.' and '-' turns "1.2-3" into [1, 2, 3]. Any part that is not numeric,
    // such as "beta", makes toInt throw NumberFormatException.
    val v1 = ver1.split('.', '-').map { it.toInt() }
    val v2 = ver2.split('.', '-').map { it.toInt() }

    // zip stops at the shorter list, so trailing parts are ignored. For example, "1.2" against
    // "1.2.5" gives 0, and "1.10" against "1.9" gives 1.
    val diff: List<Int> = v1.zip(v2) {a, b -> (a - b)}
    return diff.firstOrNull({it != 0}) ?: 0
}

fun collectBuildingIds(timetables: List<HasBuildingId>?): List<String> {
    // mapNotNull drops entries that have no building id, and distinct keeps the order in which ids
    // are first seen.
    return timetables.orEmpty().mapNotNull(HasBuildingId::buildingId).distinct()
}

fun collectUnitIds(timetables: List<Timetable>?): List<String> {
    return timetables.orEmpty().mapNotNull(Timetable::unitId).distinct()
}

fun collectParticipantIds(timetables: List<Timetable>?): List<String> {
    // Lecturer ids and related-user ids are merged for each timetable. A person who appears in
    // both roles, or in several timetables, is listed once.
    return timetables.orEmpty()
        .flatMap { it.lecturersIds.orEmpty() + it.relatedUserIds.orEmpty() }
        .distinct()
}

fun collectFacultyIds(programmes: Map<String, Programme>?): Set<String> {
    // Each programme's main faculty and its allFaculties entries are combined. Null faculties and
    // null ids are dropped, and the HashSet removes duplicates without keeping order.
    return programmes.orEmpty().values
        .flatMap { programme ->
            listOf(programme.faculty) + programme.allFaculties.orEmpty()
        }
        .mapNotNull { it?.id }
        .toHashSet()
}

fun collectProgrammeIds(studentProgrammes: List<StudentProgramme>?): Set<String> {
    return studentProgrammes.orEmpty()
        .mapNotNull { it.programme }
        .mapNotNull { it.id }
        .toHashSet()
}

/**
 * Custom groups come first, all under one separator section. After them, for each term, every
 * primary-group subgroup of each user course becomes an entry under a section headed by the
 * localized term name.
 */
fun buildMailGroups(model: LorneLiaModel, context: Context): List<ListItem> {
    val items = mutableListOf<ListItem>()
    val subgroupsSeparatorTag = context.getString(R.string.fragment_umail_csgroups_separator)
    val subgroupsSeparatorHeader = GenericListItemSection(subgroupsSeparatorTag)
    items.addAll(model.customUserGroups.map { group ->
        GenericListItemContent(
            title = group.name.orEmpty(),
            description = "",
            arguments = bundleOf(
                "UMAIL_ID" to group.id,
                "UMAIL_IS_CUSTOM" to true
            ),
            header = subgroupsSeparatorHeader
        )
    })
    items.addAll(model.terms.flatMap { (id, name) ->
        if (name == null || id == null) return@flatMap emptyList()
        // termId is the text captured inside "Terms(...)" in an id shaped like ".Umail()Terms(X)".
        // If the pattern is not found, termId is empty.
        val termId = Regex("\\.Umail\\(\\)Terms\\(([A-Za-z0-9.-]+)\\)")
            .find(id)?.groups?.get(1)?.value.orEmpty()
        val courseHeader = GenericListItemSection(name.localized())
        model.userCourses[id]?.subgroups?.flatMap { (courseId, courseName) ->
            if (courseId == null || courseName == null) return@flatMap emptyList()
            val group = model.primaryGroups[courseId]?.subgroups ?: return@flatMap emptyList()
            // shortLangTag is the first capture group of GROUP_ID_REGEX matched against the course
            // id. It is null when there is no match.
            val shortLangTag = LorneLiaGroupSelectFragment.GROUP_ID_REGEX.find(courseId)
                ?.destructured?.toList()?.firstOrNull()
            group.map { (id, nameTooltip) ->
                val accessibilityStr: String? =
                    nameTooltip?.localized()?.replace(", grupa nr ", ", grupa ")?.replace(", group no. ", ", group ")
                val tooltipStr = TextUtils.join(", ", listOfNotNull(accessibilityStr))
                // For example, tooltip "Lecture, group 2" with tag "en" gives "Lecture, group 2,
                // en". A missing tooltip yields an empty tooltipStr rather than null, so
                // listOfNotNull still keeps it.
                val tooltipStrFull = TextUtils.join(", ", listOfNotNull(tooltipStr, shortLangTag))
                GenericListItemContent(
                    title = courseName.localized(),
                    description = tooltipStrFull,
                    arguments = bundleOf(
                        "UMAIL_ID" to id,
                        "UMAIL_ACCESSIBILITY" to tooltipStr,
                        "UMAIL_TERM_ID" to termId,
                        "UMAIL_IS_CUSTOM" to false
                    ),
                    header = courseHeader
                )
            }
        }.orEmpty()
    })
    return items
}

fun getGradeStatusText(context: Context?, status: String?): String? {
    // An unknown or null status, or a null context, gives null.
    return when (status) {
        "active" -> context?.getString(R.string.fragment_grades_status_active)
        "expired" -> context?.getString(R.string.fragment_grades_status_pt)
        "confirmed_by_teacher" -> context?.getString(R.string.fragment_grades_status_ztn)
        "confirmed_by_administration" -> context?.getString(R.string.fragment_grades_status_ztd)
        "active_web_only" -> context?.getString(R.string.fragment_grades_status_active_web_only)
        "archived" -> context?.getString(R.string.fragment_grades_status_x)
        else -> null
    }
}

