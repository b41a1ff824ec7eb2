/*
 * Reacts to token login status. A status of 1 restarts LoginActivity on a cleared task unless the
 * previous status was 0 or 2. A status of 0 marks the manager secureSigned. Each non-null value
 * becomes the new previous status, and null is ignored.
 */
package com.evvara.armed.helpers

import com.evvara.armed.activities.LoginActivity
import kotlin.jvm.internal.Ref

internal class TokenLoginStatusListener(private val loginStatus: Ref.IntRef, private val manager: AppManager) : Function1<Int?, Unit>{
    override fun invoke(integer: Int?) {
        if (loginStatus.element != 0 && loginStatus.element != 2 && integer != null && integer == 1) {
            manager.pushActivityClearTask(ArmedApplication.context!!, LoginActivity::class.java)
        } else if (integer != null && integer == 0) {
            manager.secureSigned = true
        }
        if (integer != null) {
            loginStatus.element = integer
        }
    }
}
