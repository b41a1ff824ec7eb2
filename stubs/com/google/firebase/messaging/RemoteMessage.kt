// Stand-in for the Firebase Cloud Messaging SDK (not served here): one push message, as
// FirebaseMessagingServiceReceiver reads it (data map, notification title/body). Tests build one with the
// public constructor or RemoteMessage.Builder and deliver it by calling onMessageReceived, or by starting the
// service with toIntent(context, serviceClass).
package com.google.firebase.messaging

import android.content.Context
import android.content.Intent
import android.os.Bundle

class RemoteMessage(
    data: Map<String, String> = emptyMap(),
    val notification: Notification? = null,
    val messageId: String? = null,
    val from: String? = null,
    val sentTime: Long = System.currentTimeMillis()
) {
    val data: Map<String, String> = LinkedHashMap(data)

    /** The notification block of a push: what the system tray shows. */
    class Notification(val title: String?, val body: String?)

    /** An intent that delivers this message to the given FirebaseMessagingService subclass. */
    fun toIntent(context: Context, service: Class<out FirebaseMessagingService>): Intent {
        val dataBundle = Bundle()
        for ((k, v) in data) dataBundle.putString(k, v)
        val intent = Intent(context, service).setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra(EXTRA_DATA, dataBundle)
            .putExtra(EXTRA_MESSAGE_ID, messageId)
            .putExtra(EXTRA_FROM, from)
            .putExtra(EXTRA_SENT_TIME, sentTime)
        if (notification != null) {
            intent.putExtra(EXTRA_HAS_NOTIFICATION, true)
                .putExtra(EXTRA_TITLE, notification.title)
                .putExtra(EXTRA_BODY, notification.body)
        }
        return intent
    }

    class Builder(private val to: String) {
        private val data = LinkedHashMap<String, String>()
        private var notification: Notification? = null
        private var messageId: String? = null

        fun addData(key: String, value: String): Builder { data[key] = value; return this }
        fun setData(values: Map<String, String>): Builder { data.clear(); data.putAll(values); return this }
        fun setMessageId(id: String): Builder { messageId = id; return this }
        fun setNotification(title: String?, body: String?): Builder { notification = Notification(title, body); return this }
        /**
         * The destination is stored as `from` here; the real RemoteMessage keeps it apart, under
         * getTo().
         */
        fun build(): RemoteMessage = RemoteMessage(data, notification, messageId, to)
    }

    companion object {
        private const val EXTRA_DATA = "com.google.firebase.messaging.DATA"
        private const val EXTRA_MESSAGE_ID = "com.google.firebase.messaging.MESSAGE_ID"
        private const val EXTRA_FROM = "com.google.firebase.messaging.FROM"
        private const val EXTRA_SENT_TIME = "com.google.firebase.messaging.SENT_TIME"
        private const val EXTRA_HAS_NOTIFICATION = "com.google.firebase.messaging.HAS_NOTIFICATION"
        private const val EXTRA_TITLE = "com.google.firebase.messaging.TITLE"
        private const val EXTRA_BODY = "com.google.firebase.messaging.BODY"

        internal fun fromIntent(intent: Intent): RemoteMessage {
            val data = LinkedHashMap<String, String>()
            intent.getBundleExtra(EXTRA_DATA)?.let { b ->
                for (key in b.keySet()) b.getString(key)?.let { data[key] = it }
            }
            val notification = if (intent.getBooleanExtra(EXTRA_HAS_NOTIFICATION, false))
                Notification(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_BODY)) else null
            return RemoteMessage(
                data, notification,
                intent.getStringExtra(EXTRA_MESSAGE_ID),
                intent.getStringExtra(EXTRA_FROM),
                intent.getLongExtra(EXTRA_SENT_TIME, System.currentTimeMillis())
            )
        }
    }
}
