package com.evvara.armed.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

//BroadcastReceiver - listener for video call events sent by the Jitsi SDK
class VisitsReceiver : BroadcastReceiver() {
    /**
     * Receives the Jitsi SDK events that PatientsVisitsFragment registers for. No event is acted
     * on.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
