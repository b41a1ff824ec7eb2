// Stand-in for the Firebase Cloud Messaging SDK (not served here): the base Service the app's
// helpers/FirebaseMessagingServiceReceiver extends. An intent with action ACTION_MESSAGING_EVENT carries
// either a message (made by RemoteMessage.toIntent) → onMessageReceived, or a new token → onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            if (intent != null && intent.action == ACTION_MESSAGING_EVENT) {
                val token = intent.getStringExtra(EXTRA_NEW_TOKEN)
                // Runs on the main thread; the real service uses a background thread.
                if (token != null) onNewToken(token)
                else onMessageReceived(RemoteMessage.fromIntent(intent))
            }
        } finally {
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    companion object {
        /** The action the app's service declares in its manifest intent filter. */
        const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        const val EXTRA_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
}
