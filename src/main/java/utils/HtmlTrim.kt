package utils

/**
 * The text without the whitespace and empty paragraphs or line breaks an HTML text starts or ends
 * with; null gives "".
 */
fun String?.htmlTrim(): String =
    orEmpty().replace(Regex("^(\\s|<br\\s*/?>|<p>\\s*</p>|&nbsp;)+|(\\s|<br\\s*/?>|<p>\\s*</p>|&nbsp;)+$", RegexOption.IGNORE_CASE), "")
