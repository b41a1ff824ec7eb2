// Stand-in for the Firebase Remote Config SDK (not served here). There is no config server here, so the
// values are the defaults XML (<defaultsMap><entry><key/><value/></entry>...) given to setDefaultsAsync,
// read through the app's Resources (context: ArmedApplication.context), and what a test publish()es.
// fetchAndActivate "fetches" those (at most once per minimumFetchIntervalInSeconds) and activates them; getString
// answers from the active values, then the defaults, then "".
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import com.evvara.armed.helpers.ArmedApplication
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val lock = Any()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var defaults: Map<String, String> = emptyMap()
    private var fetched: Map<String, String>? = null
    private var lastFetchMillis = 0L
    private var active: Map<String, String> = emptyMap()
    private var published: Map<String, String> = emptyMap()

    /** Values as if published in the Firebase console (none unless a test publishes some); the next fetch gets them over the defaults. */
    fun publish(values: Map<String, String>) = synchronized(lock) { published = values; fetched = null }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        synchronized(lock) { this.settings = settings }
        return Tasks.forResult(null)
    }

    /** Reads the defaults from an XML resource of the app (R.xml.*). */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val context = ArmedApplication.context
            ?: return Tasks.forException(IllegalStateException("FirebaseRemoteConfig: the application is not created yet"))
        return try {
            val values = context.resources.getXml(resourceId).use { parseDefaults(it) }
            synchronized(lock) { defaults = values }
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /** True when the activated values changed. */
    fun fetchAndActivate(): Task<Boolean> {
        synchronized(lock) {
            val now = System.currentTimeMillis()
            // Nothing comes over the network: a fetch only rebuilds defaults plus published
            // values, throttled by minimumFetchIntervalInSeconds.
            if (fetched == null || now - lastFetchMillis >= settings.minimumFetchIntervalInSeconds * 1000) {
                fetched = HashMap(defaults).apply { putAll(published) }
                lastFetchMillis = now
            }
            val next = fetched!!
            val changed = next != active
            active = next
            return Tasks.forResult(changed)
        }
    }

    fun getString(key: String): String = synchronized(lock) { active[key] ?: defaults[key] ?: DEFAULT_VALUE_FOR_STRING }

    private fun parseDefaults(parser: XmlResourceParser): Map<String, String> {
        val values = LinkedHashMap<String, String>()
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    tag = parser.name
                    if (tag == "entry") { key = null; value = null }
                }
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> value = parser.text
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry") {
                        val k = key
                        if (!k.isNullOrEmpty()) values[k] = value ?: ""
                    }
                    tag = null
                }
            }
            event = parser.next()
        }
        return values
    }

    companion object {
        const val DEFAULT_VALUE_FOR_STRING = ""
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
