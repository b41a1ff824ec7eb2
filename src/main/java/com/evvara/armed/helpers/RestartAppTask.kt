/*
 * Sleeps 500 ms, then on the UI thread uses the AppManager singleton to open StartActivity with
 * the task cleared.
 */
package com.evvara.armed.helpers

import android.app.Activity
import com.evvara.armed.activities.StartActivity

class RestartAppTask(private val activity : Activity) : () -> Unit {

    override fun invoke() {
        Thread.sleep(500)
        activity.runOnUiThread {
            val context = activity.baseContext
            // A null base context, for example after the activity is torn down, skips the restart.
            if(context != null) {
                AppManager.getInstance().pushActivityClearTask(context, StartActivity::class.java)
            }
        }
    }

}
