// Stand-in for the Firebase Remote Config SDK (not served here): the settings object that
// remoteConfigSettings { } builds and FirebaseRemoteConfig.setConfigSettingsAsync takes.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        /** Fetches closer together than this are answered from the last fetch. */
        var minimumFetchIntervalInSeconds: Long = DEFAULT_MINIMUM_FETCH_INTERVAL_SECONDS
            set(value) {
                require(value >= 0) { "minimumFetchIntervalInSeconds must be >= 0: $value" }
                field = value
            }

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }

    companion object {
        const val DEFAULT_MINIMUM_FETCH_INTERVAL_SECONDS = 12L * 60 * 60
    }
}
