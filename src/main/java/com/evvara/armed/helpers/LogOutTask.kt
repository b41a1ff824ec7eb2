/*
 * Sleeps the calling thread 500 ms, then asks AppManager to restart the app from the current
 * activity.
 */
package com.evvara.armed.helpers

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.MainActivity

class LogOutTask(private val context : Context, private val appManager : AppManager) : () -> Unit {

    override fun invoke() {
        Thread.sleep(500)
        val activity : AppCompatActivity = if(context is MainActivity){
            context
        } else {
            // Any context that is neither MainActivity nor LoginActivity throws ClassCastException
            // here.
            context as LoginActivity
        }
        appManager.restartApp(activity)
    }

}
