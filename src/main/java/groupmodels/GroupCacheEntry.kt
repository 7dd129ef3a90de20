package groupmodels

import model.LangDictUtils

/**
 * The cached group pages, keyed by (course unit id, group number).
 */
class GroupCacheEntry : LangDictUtils<Pair<String, String>, GroupDetails>()
