/*
 * A typed map from each GroupId to its AttendanceListsModel, where containsKey simply delegates to
 * KeyedMap.
 */
package app.attendance

import model.LangDictUtils as KeyedMap

class GroupMap : KeyedMap<GroupId, AttendanceListsModel>() {
    override fun containsKey(key: GroupId): Boolean {
        return super.containsKey(key)
    }
}
