/*
 * Waits half a second on the calling thread, then starts the Lottie animation in the manager's
 * dialog view on the UI thread. The sleep blocks, so this belongs off the main thread. A context
 * that is not an Activity, or a missing dialog view, only produces a log line.
 */
package com.evvara.armed.helpers

import android.app.Activity
import android.content.Context
import android.util.Log
import com.airbnb.lottie.LottieAnimationView
import com.evvara.armed.R

internal class FullScreenLoadingTask(private val context: Context, private val manager: AppManager) : Function0<Unit> {
    override fun invoke() {
        Thread.sleep(500)
        try {
            (context as Activity).runOnUiThread(Runnable {
                try {
                    val animationView =
                        manager.dialogScreenView!!.findViewById<LottieAnimationView>(R.id.animation)
                    animationView.playAnimation()
                } catch (e: Exception) {
                    Log.d("FullScreenLoading", "$e${e.stackTraceToString()}")
                }
            })
        } catch (e: Exception) {
            Log.d("FullScreenLoading", "$e${e.stackTraceToString()}")
        }
    }
}
