/*
 * Reads a title, a message and an optional id from its input data, posts them through
 * NotificationUtil, then reports success.
 */
package com.evvara.armed.helpers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class ScheduledWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        const val NOTIFICATION_TITLE = "notification_title"
        const val NOTIFICATION_MESSAGE = "notification_message"
        const val NOTIFICATION_ID = "notification_id"
    }

    override fun doWork(): Result {
        val title = inputData.getString(NOTIFICATION_TITLE)
        val message = inputData.getString(NOTIFICATION_MESSAGE)
        // A missing id defaults to 0, so such notifications replace one another.
        val id = inputData.getInt(NOTIFICATION_ID, 0)

        val notificationUtil = NotificationUtil(applicationContext)
        // A missing title or message throws here instead of returning a result.
        notificationUtil.showNotification(title!!, message!!, id)

        return Result.success()
    }
}
