/*
 * Turns each incoming push into app actions. Its data pairs become extras on an intent for
 * StartActivity, which is wrapped in a back-stack pending intent. A notification using that intent
 * is posted only when the message has a notification block. Data keys also drive AppManager:
 * visit_id fires its notificationEvent callback, and visit_id or pat_visit_id with a start date
 * registers visit notifications. On Android O and later the channel is created before notify,
 * because posting to it needs it to exist.
 */
package com.evvara.armed.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evvara.armed.R
import com.evvara.armed.activities.StartActivity

class FirebaseMessagingServiceReceiver : FirebaseMessagingService() {
    /**
     * A refreshed token is accepted and discarded; nothing is stored or sent.
     */
    override fun onNewToken(token: String) {}


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val intent = Intent(this, StartActivity::class.java)
        // Every data pair becomes an extra on the StartActivity intent, so the activity receives
        // the raw push payload.
        for (key in remoteMessage.data.keys){
            intent.putExtra(key, remoteMessage.data.get(key))

            // Here you can handle differnt push statuses
            if(key == "visit_id"){
                // A visit_id key fires the app-wide callback with visitChange once per message,
                // even for data-only pushes; when no callback is set, nothing happens.
                AppManager.getInstance().notificationEvent?.invoke("visitChange")
            }
        }

        val stackBuilder = TaskStackBuilder.create(this)
        // Parents declared for StartActivity are pushed first, so Back from the opened activity
        // goes through them instead of leaving the app.
        stackBuilder.addParentStack(StartActivity::class.java)
        stackBuilder.addNextIntent(intent)
        // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one pending intent and
        // replaces its extras with the newest message's data.
        val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Uses the channel constructor from O onwards; below O the deprecated builder without a
        // channel is used.
        val mBuilder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
        } else {
            NotificationCompat.Builder(this)
        }

        // A data-only push has no notification block: it posts nothing, its data is still acted on.
        val message = remoteMessage.notification?.body
        val title = remoteMessage.notification?.title
        mBuilder.setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setTicker("New Message Alert!")
                .setSmallIcon(R.drawable.armed_logo)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        val notification = mBuilder.build()
        val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Creating a channel that already exists keeps its current importance, so
            // IMPORTANCE_HIGH only takes effect the first time this id is registered.
            val notificationChannel = NotificationChannel(this.getString(R.string.default_notification_channel_id), "NotificationLocal", importance)
            notificationChannel.enableLights(true)
            notificationChannel.importance = importance
            manager.createNotificationChannel(notificationChannel)
        }
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        if (remoteMessage.notification != null) manager.notify(0, notification)

        // Visit notifications are registered only when both visit_id and visit_start_date are
        // non-empty and the id is longer than seven characters; shorter ids are skipped without
        // any message.
        if (!remoteMessage.data["visit_start_date"].isNullOrEmpty() && !remoteMessage.data["visit_id"].isNullOrEmpty() && remoteMessage.data["visit_id"]!! .length != 0) {
            if(remoteMessage.data["visit_id"]!!.length != 0 || remoteMessage.data["visit_id"]!!.isNotBlank()) {
                // Seting up new notification
                if (remoteMessage.data["visit_id"]!!.length > 7) {
                    // The characters from index 7 to the end are parsed as the numeric visit id,
                    // so a ten-character id ending in 123 gives 123; a non-numeric remainder makes
                    // parseInt throw NumberFormatException.
                    AppManager.getInstance().registerVisitNotifications(
                        this,
                        Integer.parseInt(
                            remoteMessage.data["visit_id"]!!.substring(
                                7,
                                remoteMessage.data["visit_id"]!!.length
                            )
                        ),
                        remoteMessage.data["visit_start_date"]!!
                    )
                }
            }
        }

        // The pat_ keys follow the same rules on their own, so one message can register
        // notifications for both a visit and a patient visit.
        if (!remoteMessage.data["pat_visit_start_date"].isNullOrEmpty() && !remoteMessage.data["pat_visit_id"].isNullOrEmpty() && remoteMessage.data["pat_visit_id"]!! .length != 0) {
            if(remoteMessage.data["pat_visit_id"]!!.length != 0 || remoteMessage.data["pat_visit_id"]!!.isNotBlank()) {
                // Seting up new notification
                if (remoteMessage.data["pat_visit_id"]!!.length > 7) {
                    AppManager.getInstance().registerVisitNotifications(
                        this,
                        Integer.parseInt(
                            remoteMessage.data["pat_visit_id"]!!.substring(
                                7,
                                remoteMessage.data["pat_visit_id"]!!.length
                            )
                        ),
                        remoteMessage.data["pat_visit_start_date"]!!
                    )
                }
            }
        }

    }

}
