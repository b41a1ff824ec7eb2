/*
 * Hands a broadcast's notification_title and notification_message extras to ScheduledWorker as
 * one-time WorkManager input, so the notification is posted from the worker rather than inside
 * onReceive.
 */
package com.evvara.armed.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val title = intent.getStringExtra("notification_title")
            val message = intent.getStringExtra("notification_message")

            // No notification_id is passed, so the worker falls back to id 0; missing extras are
            // put as null.
            val inputData = Data.Builder()
                .putString("notification_title", title)
                .putString("notification_message", message)
                .build()

            val request = OneTimeWorkRequest.Builder(ScheduledWorker::class.java)
                .setInputData(inputData)
                .build()


            WorkManager.getInstance().beginWith(request).enqueue()
        }
    }
}
