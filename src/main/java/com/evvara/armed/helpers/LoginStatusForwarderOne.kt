package com.evvara.armed.helpers

/**
 * Relays each login status unchanged to the optional listener, ignoring it when null.
 */
class LoginStatusForwarderOne(private val listener : ((Int) -> Unit)?) : (Int) -> Unit {

    override fun invoke(status : Int) {
        if(listener != null) {
            listener.invoke(status)
        }
    }

}
