package rendering

/**
 * How a guide page is drawn: by a code, 0 native views and 1 a WebView.
 */
enum class Renderer(val code: Int) {
    NATIVE(0),
    WEBVIEW(1)
}

object Utils {
    /**
     * The ordinal of the renderer with this code (NATIVE for an unknown one).
     */
    fun ordinal(code: Int): Int = (Renderer.values().firstOrNull { it.code == code } ?: Renderer.NATIVE).ordinal
}
