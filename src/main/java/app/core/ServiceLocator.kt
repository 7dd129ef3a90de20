package app.core

import pl.edu.velvaro.mobilny.MusosApplication

/**
 * The system services (Context.*_SERVICE) of the running application.
 */
object ServiceLocator {
    fun getService(name: String): Any? = MusosApplication.app.getSystemService(name)
}
