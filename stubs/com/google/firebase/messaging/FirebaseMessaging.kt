// Stand-in for the Firebase Cloud Messaging SDK (not served here): FirebaseMessaging.getInstance().token,
// as AppManager.getFBToken calls it. The token is a random id made once per install and kept in
// SharedPreferences; there is no FCM server, so pushes only arrive when something (a test, adb) starts the
// app's messaging service with RemoteMessage.toIntent(...).
package com.google.firebase.messaging

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.evvara.armed.helpers.ArmedApplication
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class FirebaseMessaging private constructor() {

    /** The registration token of this install, made on first use; fails while the app has no context yet. */
    val token: Task<String>
        get() {
            val context = ArmedApplication.context
                ?: return Tasks.forException(IllegalStateException("FirebaseMessaging: the application is not created yet"))
            return try {
                Tasks.forResult(tokenFor(context))
            } catch (e: Exception) {
                Tasks.forException(e)
            }
        }

    companion object {
        private const val PREFS = "com.google.firebase.messaging.token"
        private const val KEY_TOKEN = "token"
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance

        /**
         * Made locally and kept in SharedPreferences; the real SDK gets the token from the FCM
         * servers, so here it never rotates.
         */
        private fun tokenFor(context: Context): String {
            val app = context.applicationContext ?: context
            val created: String
            synchronized(this) {
                val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                prefs.getString(KEY_TOKEN, null)?.let { return it }
                created = newToken()
                prefs.edit().putString(KEY_TOKEN, created).commit()
            }
            notifyNewToken(app, created)
            return created
        }

        /** "<install id>:<secret>", both random and URL-safe. */
        private fun newToken(): String {
            val random = SecureRandom()
            fun part(bytes: Int): String {
                val b = ByteArray(bytes)
                random.nextBytes(b)
                return Base64.encodeToString(b, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            }
            return part(16) + ":" + part(96)
        }

        /** Tells the app's messaging service (found through its MESSAGING_EVENT intent filter) about a new token. */
        private fun notifyNewToken(context: Context, token: String) {
            try {
                val query = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.packageName)
                val service = context.packageManager.queryIntentServices(query, 0).firstOrNull()?.serviceInfo ?: return
                val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                    .setClassName(service.packageName, service.name)
                    .putExtra(FirebaseMessagingService.EXTRA_NEW_TOKEN, token)
                context.startService(intent)
            } catch (ignored: Exception) {
                // A service can't be started from the background on newer Android; the token stays stored.
            }
        }
    }
}
