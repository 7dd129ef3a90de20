package store

import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import pl.edu.velvaro.mobilny.MusosApplication

/**
 * The app's persistent store. Values under a key (a [PreferenceKey] or a string) are kept in
 * memory and as serialized files in the files dir, so they survive a restart; cached models are
 * saved as files named by their key in the cache dir, where UsosViewModel deletes them.
 */
object ApiVersionStore {
    enum class PreferenceKey {
        API_VERSION,
        GUIDE,
        NFC_CARD,
        NFC_CARD_USER,
        FIREBASE_USER,
        SELECTED_PROGRAMME_ID,
        DASHBOARD_SEEN_GRADES,
        REFRESH_DASHBOARD
    }

    /**
     * The dashboard's keys, under the names the dashboard uses.
     */
    object Key {
        val DASHBOARD_SEEN_GRADES = PreferenceKey.DASHBOARD_SEEN_GRADES
        val REFRESH_DASHBOARD = PreferenceKey.REFRESH_DASHBOARD
    }

    var flag: Boolean = false
    var enabled: Boolean = true

    private val values = HashMap<String, Any?>()

    private fun storeDir(): File = File(MusosApplication.app.filesDir, "store").apply { mkdirs() }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> get(key: String): T? {
        if (!values.containsKey(key)) {
            values[key] = readFile(File(storeDir(), key))
        }
        return values[key] as T?
    }

    fun <T> get(key: PreferenceKey): T? = get(key.name)

    @Synchronized
    fun put(key: String, value: Any?) {
        values[key] = value
        val file = File(storeDir(), key)
        if (value == null) file.delete() else writeFile(file, value)
    }

    fun put(key: PreferenceKey, value: Any?) = put(key.name, value)

    /**
     * Forgets every stored value but the device's own: the server's API version and the messaging
     * token.
     */
    @Synchronized
    fun clearUserData() {
        val kept = setOf(PreferenceKey.API_VERSION.name, PreferenceKey.FIREBASE_USER.name)
        values.keys.retainAll(kept)
        storeDir().listFiles().orEmpty().filter { it.name !in kept }.forEach { it.delete() }
    }

    fun set(key: PreferenceKey, value: Any?) = put(key, value)

    fun putObject(key: String, value: Any?) = put(key, value)

    fun saveToPreferences(key: PreferenceKey, value: Any?) = put(key, value)

    fun save(key: PreferenceKey, value: Any?) = put(key, value)

    /**
     * Reads a model cached under [key] in the cache dir; a missing or unreadable file gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> load(key: String): T? = readFile(File(MusosApplication.app.cacheDir, key)) as T?

    fun save(key: String, value: Any) {
        writeFile(File(MusosApplication.app.cacheDir, key), value)
    }

    private fun readFile(file: File): Any? {
        if (!file.exists()) return null
        return try {
            ObjectInputStream(file.inputStream().buffered()).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }

    private fun writeFile(file: File, value: Any) {
        if (value !is Serializable) return
        try {
            ObjectOutputStream(file.outputStream().buffered()).use { it.writeObject(value) }
        } catch (e: Exception) {
            file.delete()
        }
    }
}
