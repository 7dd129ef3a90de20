/*
 * Sets up process-wide state at startup. It turns on Crashlytics collection only when the
 * "crashlytics_enabled" preference is true. It installs a Picasso singleton whose OkHttp
 * downloader rewrites responses for year-long caching in a disk cache capped at Int.MAX_VALUE
 * bytes. It also sets the global app reference, initializes ContextIntProvider and fills
 * ColorPalette.colorsByClassType from R.xml.tt_colors.
 */
package pl.edu.velvaro.mobilny

import android.app.Application
import android.graphics.Color
import androidx.preference.PreferenceManager
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.Cache
import okhttp3.OkHttpClient
import oa.ColorPalette
import org.xmlpull.v1.XmlPullParser
import provider.ContextIntProvider
import pl.edu.uj.mobilny.R

class MusosApplication : Application() {

    /**
     * Reads each "entry" element: its first attribute is the class type id, and the next node's
     * text is a color string such as "#FF0000", which parses to 0xFFFF0000.
     */
    fun loadClassTypeColors() {
        val xml = this.resources.getXml(R.xml.tt_colors)
        var ev = xml.next()
        while (ev != XmlPullParser.END_DOCUMENT) {
            if (ev == XmlPullParser.START_TAG) {
                when (ev) {
                    XmlPullParser.START_TAG -> {
                        if (xml.name == "entry") {
                            val classTypeId = xml.getAttributeValue(0)
                            xml.next()
                            ColorPalette.colorsByClassType[classTypeId] = Color.parseColor(xml.text)
                        }
                    }
                }
            }
            ev = xml.next()
        }
        xml.close()
    }

    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("crashlytics_enabled", false)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        } else {
            ColorPalette
        }

        val okHttpClientBuilder = OkHttpClient.Builder().apply {
            addInterceptor(CacheControlInterceptor())
            cache(Cache(cacheDir, Int.MAX_VALUE.toLong()))
        }
        val picassoBuilder = Picasso.Builder(this)
                .downloader(OkHttp3Downloader(okHttpClientBuilder.build()))
                .indicatorsEnabled(false)
                .loggingEnabled(false)
        picassoBuilder.build().let {
            it.setIndicatorsEnabled(false)
            it.setLoggingEnabled(false)
            // Picasso accepts a singleton only once and only before its default instance is
            // created, so this must run early in onCreate.
            Picasso.setSingletonInstance(it)
        }

        app = this

        ContextIntProvider.initialize(this)
        // A parse failure is printed and ignored, so startup continues with whatever colors were
        // stored before it.
        try {
            loadClassTypeColors()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        //
        // Global reference to application instance
        //
        lateinit var app: Application
    }
}
