package pl.edu.velvaro.mobilny.registrations.courses

import pl.edu.velvaro.mobilny.base.components.DropdownView
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Shows names that may be missing (an empty name for each) and selects the one at
 * preselectedIndex.
 */
fun DropdownView.setItems(items: List<LangDict?>, preselectedIndex: Int) =
    setItems(items.map { it ?: LangDict() }, preselectedIndex)
