/*
 * Turns an href into an HTML stylesheet link tag.
 */
package app.articles

object StylesheetLinkBuilder : (String) -> String {
    override fun invoke(p1: String) = """<link rel="stylesheet" type="text/css" href="$p1" />"""
}
