// Stand-in for the Jitsi Meet SDK (not served here): lists who is in the call that JitsiMeetActivity has
// open (here only the local user: no conference server is reachable). retrieveParticipantsInfo answers the
// callback and also broadcasts PARTICIPANTS_INFO_RETRIEVED with "participantsInfo" as a JSON array string,
// which AppointmentsFragment reads.
package org.jitsi.meet.sdk

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONArray
import org.json.JSONObject

class ParticipantInfo(
    val participantId: String,
    val displayName: String?,
    val email: String?,
    val role: String,
    val isLocal: Boolean
)

class ParticipantsService private constructor() {

    fun interface ParticipantsInfoCallback {
        fun onReceived(participantsInfo: List<ParticipantInfo>)
    }

    private class Conference(val context: Context, val room: String?, val participants: List<ParticipantInfo>)

    private var conference: Conference? = null

    @Synchronized
    internal fun conferenceStarted(context: Context, room: String?, participants: List<ParticipantInfo>) {
        conference = Conference(context.applicationContext ?: context, room, participants)
    }

    @Synchronized
    internal fun conferenceEnded() {
        conference = null
    }

    /** Outside a call the list is empty and nothing is broadcast. */
    fun retrieveParticipantsInfo(callback: ParticipantsInfoCallback) {
        val current = synchronized(this) { conference }
        val list = current?.participants ?: emptyList()
        if (current != null) {
            val json = JSONArray()
            for (p in list) {
                json.put(JSONObject().apply {
                    put("participantId", p.participantId)
                    put("displayName", p.displayName ?: "")
                    put("email", p.email ?: "")
                    put("role", p.role)
                    put("isLocal", p.isLocal)
                })
            }
            LocalBroadcastManager.getInstance(current.context).sendBroadcast(
                BroadcastEvent.Type.PARTICIPANTS_INFO_RETRIEVED.intent(
                    mapOf("participantsInfo" to json.toString(), "room" to current.room)
                )
            )
        }
        callback.onReceived(list)
    }

    companion object {
        private val instance = ParticipantsService()

        @JvmStatic
        fun getInstance(): ParticipantsService? = instance
    }
}
