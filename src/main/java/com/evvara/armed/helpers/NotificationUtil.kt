/*
 * Posts a high-priority notification that opens MainActivity, and registers the default channel on
 * Android O and later before each post.
 */
package com.evvara.armed.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity

class NotificationUtil(private val context: Context) {

    fun showNotification(title: String, message: String, id: Int) {
        val intent = Intent(context, MainActivity::class.java).apply {
            // If MainActivity is already in the task, the activities above it are cleared and it
            // is brought forward.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val flags = PendingIntent.FLAG_IMMUTABLE // Use FLAG_IMMUTABLE flag

        // Request code 0 and an identical intent give every notification one shared pending
        // intent.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, flags)

        val channelId = context.getString(R.string.default_notification_channel_id)

        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.armed_logo)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The Firebase receiver registers this same channel id under the name
            // NotificationLocal; the system keeps one channel per id, named by whichever call ran
            // last.
            val channel = NotificationChannel(
                channelId,
                "Default Channel",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(id, notificationBuilder.build())
    }
}
