package com.evvara.armed.helpers

import com.evvara.armed.activities.MainActivity

/**
 * Sleeps the calling thread 2.5 seconds, then closes the popup and switches MainActivity to the
 * "visits" menu.
 */
class RegisterVisitDelayTask(private val activity : MainActivity) : () -> Unit {

    override fun invoke() {
        Thread.sleep(2500)
        activity.runOnUiThread {
            activity.closePopupFragment()
            activity.navigateToMenu("visits")
        }
    }

}
