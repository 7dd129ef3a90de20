package pl.edu.velvaro.mobilny.umail

import groupmodels.GroupDetails

/*
 * A class group's place in the e-mail recipients tree: Groups(<course unit id>,<group number>).
 */

val GroupDetails.groupId: String
    get() = courseUnitId.orEmpty()

val GroupDetails.subgroupIds: String
    get() = groupNumber
