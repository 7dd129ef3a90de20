package mcard.actions

import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

/**
 * Looks up resId on the object requireContext() returns and returns that string.
 */
fun loadString(fragment: MCardFragment, resId: Int, error: String): String =
    fragment.requireContext().getString(resId)
