// Stand-in for the Jitsi Meet SDK (not served here): the local user's name and e-mail shown in a call
// (AppointmentsFragment / PatientsVisitsFragment.startVideoCall).
package org.jitsi.meet.sdk

import android.os.Bundle

class JitsiMeetUserInfo {
    var displayName: String? = null
    var email: String? = null

    internal fun toBundle() = Bundle().apply {
        putString("displayName", displayName)
        putString("email", email)
    }

    internal companion object {
        fun fromBundle(b: Bundle?): JitsiMeetUserInfo? = b?.let {
            JitsiMeetUserInfo().apply { displayName = it.getString("displayName"); email = it.getString("email") }
        }
    }
}
