package formatting

import localization.localized
import pl.edu.velvaro.mobilny.entities.Term

/**
 * A class period as its term's name ("" without a term).
 */
fun Term?.formatPeriod(): String = this?.name.localized()
