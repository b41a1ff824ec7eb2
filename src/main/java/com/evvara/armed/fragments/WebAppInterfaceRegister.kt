package com.evvara.armed.fragments

import android.content.Context
import android.view.View
import android.webkit.JavascriptInterface
import com.evvara.armed.activities.MainActivity

class WebAppInterfaceRegister(private val context:Context, private val fragment: RegisterPasswordFragment) {
    @JavascriptInterface
    fun goBack(status: Int) {
        val webViewLayout = (context as MainActivity).webViewLayout
        webViewLayout!!.visibility = View.GONE
        fragment.trySendRegister = true
        fragment.sendPasswordRequest()
    }
}
