package app.transition

import androidx.transition.ChangeBounds

/**
 * The list items' change animation: a row's bounds move to their new place.
 */
class ItemTransition : ChangeBounds()
