/*
 * Lets page JavaScript mark a payment as successful on the given wallet fragment, but only for
 * status "1".
 */
package com.evvara.armed.fragments

import android.webkit.JavascriptInterface

class WebAppInterface(private val fragment: CardsWalletsFragment) {
    @JavascriptInterface
    fun goBack(status: String) {
        if(status == "1"){
            fragment.cancelVisitOnFail = false
            fragment.succesPayment = true
        }
    }
}
