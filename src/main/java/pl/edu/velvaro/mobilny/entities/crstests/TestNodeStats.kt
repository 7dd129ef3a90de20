package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

/**
 * One bar of a node's statistics: a value (points or a grade symbol) and how many students have
 * it.
 */
data class TestNodeStats(
    val value: String = "",
    val count: Int = 0
) : Serializable
