package com.evvara.armed.fragments

import android.content.Context
import android.view.View
import android.webkit.JavascriptInterface
import com.evvara.armed.activities.LoginActivity

class WebAppInterfaceRegister(private val context:Context, private val fragment: RegisterPasswordFragment) {
    // The page calls in on the WebView's bridge thread; the views and the request belong to the UI thread.
    @JavascriptInterface
    fun goBack(status: Int) = (context as LoginActivity).runOnUiThread {
        // Runs for any status; the cast throws unless context is a LoginActivity.
        val webViewLayout = (context as LoginActivity).webViewLayout
        webViewLayout!!.visibility = View.GONE
        // Set before the request is sent, so it already reads true then.
        fragment.trySendRegister = true
        fragment.sendPasswordRequest()
    }
}
