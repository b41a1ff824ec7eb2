// Stand-in for the Jitsi Meet SDK (not served here): the call events JitsiMeetActivity sends through
// LocalBroadcastManager, and their reading from an intent (AppointmentsFragment.onBroadcastReceived).
// Each Type has its own intent action; the event's data travels as string extras.
package org.jitsi.meet.sdk

import android.content.Intent

class BroadcastEvent(intent: Intent) {
    val type: Type? = Type.fromAction(intent.action)
    val data: Map<String, Any?>

    init {
        val map = LinkedHashMap<String, Any?>()
        intent.extras?.let { extras -> for (key in extras.keySet()) map[key] = extras.getString(key) }
        data = map
    }

    enum class Type(val action: String) {
        CONFERENCE_JOINED("org.jitsi.meet.CONFERENCE_JOINED"),
        CONFERENCE_TERMINATED("org.jitsi.meet.CONFERENCE_TERMINATED"),
        PARTICIPANT_JOINED("org.jitsi.meet.PARTICIPANT_JOINED"),
        PARTICIPANTS_INFO_RETRIEVED("org.jitsi.meet.PARTICIPANTS_INFO_RETRIEVED");

        internal fun intent(data: Map<String, String?>): Intent {
            val intent = Intent(action)
            for ((k, v) in data) intent.putExtra(k, v)
            return intent
        }

        companion object {
            fun fromAction(action: String?): Type? = values().firstOrNull { it.action == action }
        }
    }
}
