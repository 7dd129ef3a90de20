package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term

/**
 * The tests a student takes part in: the terms by id, and the tests of each term by term id, then
 * by root node id.
 */
data class UserTests(
    val terms: Map<String, Term>? = null,
    val tests: Map<String, Map<String, TestNode>>? = null
) : Serializable
