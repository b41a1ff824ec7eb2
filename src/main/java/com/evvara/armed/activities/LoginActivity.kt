/*
 * Runs sign-in in one frame whose fragment is swapped by pushFragment, with a web panel that can
 * be laid over it. Back presses go first to an open web panel, then to the fragment back stack,
 * and only then finish the activity. The locale is fixed in attachBaseContext, before any view
 * exists. The web fields are public and stay null until onCreate has set them from the binding.
 */
package com.evvara.armed.activities

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvara.armed.R
import com.evvara.armed.databinding.ActivityLoginBinding
import com.evvara.armed.fragments.LoginFragment
import com.evvara.armed.fragments.TermsConditionsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.LocaleHelper

/**
 * Signing in, registering and recovering a password: LoginFragment first, or the terms when
 * started with fragmentName "TermsConditions"; the card page of a foreign registration opens in
 * the web panel.
 */
class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    /**
     * Set in onCreate and read with !! below, so nothing may touch them before onCreate has run.
     */
    var webViewLayout: ConstraintLayout? = null
    var webViewTitle: TextView? = null
    var webView: WebView? = null
    var closeWebView: ImageView? = null

    /**
     * Registered with this activity as owner in onCreate. An open panel is closed by clicking its
     * close button, so closing by back and by tap go through one listener.
     */
    val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when {
                webViewLayout!!.visibility == View.VISIBLE -> closeWebView!!.performClick()
                supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
                else -> finish()
            }
        }
    }

    /**
     * Runs before onCreate, so resources loaded later already use this locale. If reading the
     * stored locale throws (ArmedApplication.context!! on a null context, for one) or gives a
     * blank value, AppManager's language is used.
     */
    override fun attachBaseContext(newBase: Context) {
        var language: String? = ""
        try {
            language = LocaleHelper.getPersistedLocale(ArmedApplication.context!!)
        } catch (ignored: Exception) { }
        if (language.isNullOrBlank()) language = AppManager.getInstance().language
        // "am" is passed to Android as "hy"; any other code goes through unchanged, and language!!
        // needs AppManager to give a non-null value.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, if (language == "am") "hy" else language!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        webViewLayout = binding.webViewLayout
        webViewTitle = binding.webViewTitle
        webView = binding.webView
        closeWebView = binding.closeWebView
        webView!!.settings.javaScriptEnabled = true
        closeWebView!!.setOnClickListener { webViewLayout!!.visibility = View.GONE }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Only on first creation, because after a restore the FragmentManager brings back its own
        // fragment and a push here would replace it.
        if (savedInstanceState == null) {
            // Missing extras become empty strings, so the terms screen never gets null.
            if (intent.getStringExtra("fragmentName") == "TermsConditions") {
                // Neither first screen is put on the back stack, so back from it finishes the
                // activity.
                pushFragment(TermsConditionsFragment.newInstance(intent.getStringExtra("ssn") ?: "",
                    intent.getStringExtra("fullName") ?: "", intent.getStringExtra("profilePicture") ?: ""), false)
            } else {
                pushFragment(LoginFragment.newInstance(), false)
            }
        }
    }

    fun pushFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.login_frame_layout, fragment)
        // The back stack entry is named after the fragment class's simple name.
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
        // A push after onSaveInstanceState goes through instead of throwing, but that change can
        // be lost if the state is later restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * The sheet is shown 300 ms later on the main looper, as in the other activities.
     */
    fun pushBottomSheetFragment(fragment: BottomSheetDialogFragment, tag: String = "") {
        // Any exception from show, such as state already saved, is swallowed, so a late sheet is
        // dropped without a trace.
        Handler(mainLooper).postDelayed({
            try {
                fragment.show(supportFragmentManager, tag)
            } catch (ignored: Exception) { }
        }, 300)
    }
}
