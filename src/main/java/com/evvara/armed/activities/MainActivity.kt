package com.evvara.armed.activities

import android.Manifest

/**
 * Permissions asked for before notifications can be posted; POST_NOTIFICATIONS is a runtime
 * permission on newer Android releases.
 */
val NOTIFICATIONS_REQUIRED_PERMISSIONS = arrayOf(
    Manifest.permission.POST_NOTIFICATIONS
)
