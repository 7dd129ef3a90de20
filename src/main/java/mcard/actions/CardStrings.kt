package mcard.actions

import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

/**
 * Looks up resId on the object V() returns and returns that string.
 */
fun loadString(fragment: MCardFragment, resId: Int, error: String): String =
    fragment.V().getString(resId)
