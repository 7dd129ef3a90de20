/*
 * Holds one snapshot of group data: terms, string-keyed maps of user courses and primary groups,
 * custom user groups and selected group ids. It also carries a mutable last-update timestamp in
 * milliseconds, required by TimestampedModel.
 */
package app.lornelia.model

import models.TimestampedModel
import pl.edu.velvaro.mobilny.entities.prgroups.CustomUserGroup
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup

data class LorneLiaModel(
        val terms: List<PrimaryGroup>,
        val userCourses: Map<String, PrimaryGroup>,
        val primaryGroups: Map<String, PrimaryGroup>,
        val customUserGroups: List<CustomUserGroup>,
        val selectedGroupIds: List<String>,
        override var lastUpdateTimestampMs: Long) : TimestampedModel
