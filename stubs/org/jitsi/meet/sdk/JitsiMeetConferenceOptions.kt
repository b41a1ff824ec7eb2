// Stand-in for the Jitsi Meet SDK (not served here): the options of one call, built with the setters
// AppointmentsFragment / PatientsVisitsFragment call, and carried to JitsiMeetActivity in its intent.
package org.jitsi.meet.sdk

import android.os.Bundle
import java.net.URL

/**
 * Holds the settings of one conference call, gathered through the Builder's chained setters; build
 * copies the feature-flag map, so later setter calls leave built options unchanged. toBundle and
 * fromBundle convert the options to a Bundle and back, writing only Boolean flags, and a server
 * URL string that fails to parse comes back as null.
 */
class JitsiMeetConferenceOptions private constructor(
    internal val serverURL: URL?,
    internal val room: String?,
    internal val token: String?,
    internal val subject: String?,
    internal val userInfo: JitsiMeetUserInfo?,
    internal val audioMuted: Boolean,
    internal val videoMuted: Boolean,
    internal val audioOnly: Boolean,
    internal val featureFlags: Map<String, Any>
) {
    class Builder {
        private var serverURL: URL? = null
        private var room: String? = null
        private var token: String? = null
        private var subject: String? = null
        private var userInfo: JitsiMeetUserInfo? = null
        private var audioMuted = false
        private var videoMuted = false
        private var audioOnly = false
        private val featureFlags = LinkedHashMap<String, Any>()

        fun setServerURL(url: URL?): Builder { serverURL = url; return this }
        fun setRoom(room: String?): Builder { this.room = room; return this }
        fun setToken(token: String?): Builder { this.token = token; return this }
        fun setSubject(subject: String?): Builder { this.subject = subject; return this }
        fun setUserInfo(userInfo: JitsiMeetUserInfo?): Builder { this.userInfo = userInfo; return this }
        fun setFeatureFlag(flag: String, value: Boolean): Builder { featureFlags[flag] = value; return this }
        fun setAudioMuted(muted: Boolean): Builder { audioMuted = muted; return this }
        fun setVideoMuted(muted: Boolean): Builder { videoMuted = muted; return this }
        fun setAudioOnly(audioOnly: Boolean): Builder { this.audioOnly = audioOnly; return this }

        fun build() = JitsiMeetConferenceOptions(
            serverURL, room, token, subject, userInfo, audioMuted, videoMuted, audioOnly, LinkedHashMap(featureFlags)
        )
    }

    internal fun toBundle() = Bundle().apply {
        putString("serverURL", serverURL?.toString())
        putString("room", room)
        putString("token", token)
        putString("subject", subject)
        putBundle("userInfo", userInfo?.toBundle())
        putBoolean("audioMuted", audioMuted)
        putBoolean("videoMuted", videoMuted)
        putBoolean("audioOnly", audioOnly)
        putBundle("flags", Bundle().also { f -> for ((k, v) in featureFlags) if (v is Boolean) f.putBoolean(k, v) })
    }

    internal companion object {
        fun fromBundle(b: Bundle): JitsiMeetConferenceOptions {
            val flags = LinkedHashMap<String, Any>()
            b.getBundle("flags")?.let { f -> for (k in f.keySet()) flags[k] = f.getBoolean(k) }
            return JitsiMeetConferenceOptions(
                b.getString("serverURL")?.let { try { URL(it) } catch (e: Exception) { null } },
                b.getString("room"), b.getString("token"), b.getString("subject"),
                JitsiMeetUserInfo.fromBundle(b.getBundle("userInfo")),
                b.getBoolean("audioMuted"), b.getBoolean("videoMuted"), b.getBoolean("audioOnly"), flags
            )
        }
    }
}
