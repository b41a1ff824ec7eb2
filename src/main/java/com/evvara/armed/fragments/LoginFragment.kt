/*
 * Runs the login screen: it binds the login, password, button and language views, checks the
 * fields again on every keystroke, and keeps the login button's tint and elevation in step with
 * whether the input passes. A button press checks the fields again with error dialogs enabled, and
 * on success sends the credentials through AppManager. The registration and forgot-password links
 * push other fragments onto LoginActivity. initView is called from both onAttach and onCreateView
 * and returns early until both the context and the inflated view are set.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.evvara.armed.R
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.LocaleHelper
import kotlin.concurrent.thread

class LoginFragment : Fragment() {

    companion object {
        fun newInstance() = LoginFragment()
    }

    /**
     * Set in onCreateView and read by initView, hideKeyboard calls and findViewById lookups.
     */
    private var currentView: View? = null
    /**
     * Set in onAttach; every color, string and dialog lookup below depends on it, so it must be
     * set before any listener fires.
     */
    private var currContext: Context? = null

    private var mainLayout: NestedScrollView? = null
    private var login: TextInputEditText? = null
    private var password: TextInputEditText? = null
    private var loginButton: Button? = null
    private var registrationButton: Button? = null
    private var forgotPassword: TextView? = null
    private var lang: ImageView? = null

    private var openedDeepLinkActivity: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        currentView = inflater.inflate(R.layout.fragment_login, container, false)
        initView()
        return currentView
    }


    /**
     * Calls initView so that binding can also happen here if the view already exists when the
     * fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    private fun initView() {
        // Returns early on whichever lifecycle call comes first, so every non-null assertion below
        // runs only once both are present.
        if(currContext == null || currentView == null)
            return

        mainLayout = currentView!!.findViewById(R.id.main_layout)
        login = currentView!!.findViewById(R.id.login)
        password = currentView!!.findViewById(R.id.password)
        loginButton = currentView!!.findViewById(R.id.login_button)
        registrationButton = currentView!!.findViewById(R.id.registration)
        forgotPassword = currentView!!.findViewById(R.id.forgot_password)
        lang = currentView!!.findViewById(R.id.lang)

        // Each edit re-runs validation without dialogs, so only the button's tint and elevation
        // change while typing.
        login!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkLoginData()
            }
        })
        password!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkLoginData()
            }
        })

        loginButton!!.setOnClickListener {
            // Runs the check again with showMessage set, so an invalid form shows one explanatory
            // dialog instead of sending a request.
            if(checkLoginData(true)) {
                AppManager.getInstance().hideKeyboard(currentView)

                val loginParams = hashMapOf<String, String>(
                    Pair("armed_login", login!!.text.toString()),
                    Pair("armed_password", password!!.text.toString())
                )
                // Casts the host activity to LoginActivity, so this fragment must be hosted there.
                // secureSigned is set only when the callback's integer result is 0.
                AppManager.getInstance().sendLoginRequest( activity as LoginActivity,
                        loginParams,
                        com.evvara.armed.R.id.login_activity_root,
                        { if(it==0){
                            AppManager.getInstance().secureSigned = true
                        }} )
            }
        }
        registrationButton!!.setOnClickListener {
            AppManager.getInstance().hideKeyboard(currentView)
            (activity as LoginActivity).pushFragment(RegistrationFragment.newInstance(), true)
        }
        forgotPassword!!.setOnClickListener {
            AppManager.getInstance().hideKeyboard(currentView)
            (activity as LoginActivity).pushFragment(SendCodeFragment.newInstance("forgotPassword"), true)

        }

        // Focusing either field triggers the delayed scroll that brings the login button into
        // view.
        login!!.setOnFocusChangeListener { _, hasFocus ->
            focusLoginButton(hasFocus)
        }
        password!!.setOnFocusChangeListener { _, hasFocus ->
            focusLoginButton(hasFocus)
        }

        // The "am" language code is shown with the "hy" drawable
        val lan = LocaleHelper.getPersistedLocale(ArmedApplication.context!!).let {
            // Uses the persisted locale if it is non-blank, and otherwise falls back to
            // AppManager's language. For example, a null persisted value with language "am" gives
            // "hy", and a persisted "en" stays "en".
            if(it == null || it.isEmpty() || it.isBlank()){
                if(AppManager.getInstance().language == "am")
                    "hy"
                else
                    AppManager.getInstance().language
            } else it
        }.let { if(it == "am") "hy" else it }
        // Looks up a drawable whose resource name equals the resolved language code, so each
        // supported code needs a matching drawable name.
        lang!!.setImageResource(this.resources.getIdentifier(lan, "drawable", this.currContext!!.packageName))

        lang!!.setOnClickListener {
            (activity as LoginActivity).pushBottomSheetFragment(ChangeLanguageFragment.newInstance(), ChangeLanguageFragment.TAG)
        }
    }

    /**
     * Spawns a background thread that sleeps 500 ms and then posts the scroll to the UI thread.
     * The safe call on activity skips the scroll if the fragment has lost its activity by then.
     */
    private fun focusLoginButton(hasFocus: Boolean) {
        if(hasFocus) {
            (thread {
                Thread.sleep(500);
                activity?.runOnUiThread {
                    mainLayout!!.scrollTo( 0, loginButton!!.y.toInt());
                }
            })
        }
    }
    /**
     * Returns true only when both fields are non-empty, isValidLogin accepts the login, and
     * isValidPassword returns -1. Any other password result is used as a string resource id for
     * the error message.
     */
    private fun checkLoginData(showMessage: Boolean = false): Boolean{
        val log = login!!.text.toString()
        val pass = password!!.text.toString()
        if(log.isNotEmpty() && pass.isNotEmpty() &&
                AppManager.getInstance().isValidLogin(log) &&
                AppManager.getInstance().isValidPassword(pass) == -1 ) {
            loginButton!!.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    currContext!!,
                    R.color.blue
                )
            )
            loginButton!!.elevation = 24F
            return true
        } else {
            // A login error takes precedence, so at most one dialog is shown per press.
            if(showMessage) {
                if (!AppManager.getInstance().isValidLogin(log)) {
                    MaterialAlertDialogBuilder(
                        currContext!!,
                    )
                        .setCancelable(false)
                        .setMessage(currContext!!.getString(R.string.wrong_login_message))
                        .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { _, _ ->}
                        .show()
                } else if (AppManager.getInstance().isValidPassword(pass) != -1) {
                    // Calls isValidPassword a second time to get the message resource id for the
                    // dialog.
                    MaterialAlertDialogBuilder(
                        currContext!!,
                    )
                        .setCancelable(false)
                        .setMessage(currContext!!.getString(AppManager.getInstance().isValidPassword(pass)))
                        .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { _, _ ->}
                        .show()
                }
            }
            // Failed input gets a light gray tint and zero elevation, which undoes the blue,
            // raised state set by the success branch.
            loginButton!!.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    currContext!!,
                    R.color.light_gray
                )
            )
            loginButton!!.elevation = 0F
            return false
        }
    }
}
