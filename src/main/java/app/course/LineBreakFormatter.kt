package app.course

import app.util2.FragmentNavigator

object LineBreakFormatter : OnFormatTextGroupView {

    // Text containing markup is rendered as HTML, with its line breaks kept as <br>.
    override fun invoke(value: String): CharSequence {
        // Any `<…>` on a single line counts as markup. Plain text comes back unchanged, newlines
        // included.
        return if (Regex("<.+>").containsMatchIn(value)) {
            return FragmentNavigator.toHtml(value.replace("\n", "<br>"))
        } else {
            value
        }
    }
}
