/*
 * When the loading animation ends, a background thread waits 500 ms. It then dismisses and clears
 * AppManager's shared loadingDialog on the UI thread. A non-Activity context makes the cast throw;
 * the exception is logged instead of crashing.
 */
package com.evvara.armed.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.Log
import kotlin.concurrent.thread

class FullScreenLoadingAnimatorListener(private val context : Context, private val appManager : AppManager) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation : Animator) {
        thread {
            Thread.sleep(500)
            try {
                val activity = context as Activity
                activity.runOnUiThread {
                    try {
                        // The null check skips dismissing when another path has already cleared
                        // the dialog.
                        if(appManager.loadingDialog != null) {
                            appManager.loadingDialog!!.dismiss()
                            // Clearing the reference lets the next loading screen create a fresh
                            // dialog.
                            appManager.loadingDialog = null
                        }
                    } catch (ex : Exception) {
                        Log.d("FullScreenLoading", ex.toString() + ex.stackTraceToString())
                    }
                }
            } catch (ex : Exception) {
                Log.d("FullScreenLoading", ex.toString() + ex.stackTraceToString())
            }
        }
    }

}
