/*
 * Builds an Android NotificationChannel from an id, display name and importance level through a
 * companion factory.
 */
package com.evvara.armed.helpers

import android.app.NotificationChannel

class AppManagerNotificationChannelBuilder {

    companion object {
        fun placeholder() {

        }
        fun create(id : String, name : CharSequence, importance : Int) : NotificationChannel {
            return NotificationChannel(id, name, importance)
        }
    }

}
