/*
 * Collects and confirms a password, then either registers the user or resets their password
 * depending on the mode argument. In foreign-registration mode it first offers to link a payment
 * card in the login activity's web view. Arguments are read in onCreate, while the input filter,
 * text watchers and click handling are wired in initView once the view exists. Each keystroke runs
 * validate, which only recolours the continue button; the click goes through sendPasswordRequest,
 * where validate(true) also explains a refusal. The public trySendRegister flag decides whether a
 * foreign-mode click opens the card dialog or sends the request; closing the web view sets it and
 * error code 2008 clears it.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.evvara.armed.R
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper

import kotlin.concurrent.thread

import org.json.JSONObject

class RegisterPasswordFragment : Fragment() {

    private var currentView : View? = null
    private var currContext : Context? = null

    private var mainLayout : View? = null
    private var password: TextInputEditText? = null
    private var confirmPassword: TextInputEditText? = null
    private var continueButton : Button? = null

    /**
     * Compared with "forgotPassword" to choose the endpoint and whether ssn is sent; any other
     * value, including null, means registration.
     */
    private var mode:String? = null
    /**
     * Required by both the card-attach and the password request, which read it with !!.
     */
    private var mobileNumber:String? = null
    private var ssn:String? = null
    private var regForeignMode = false
    /**
     * False until the card web view is closed; while it is false in foreign mode, a continue click
     * shows the card dialog instead of sending the password.
     */
    var trySendRegister : Boolean = false

    /**
     * Uses the regex to find inserted text that contains none of the characters from
     * passwordMatcher. Such text is rejected with a dialog. Mixed text passes whole, since
     * only a chunk with no allowed character at all matches.
     */
    private val filter = InputFilter { source, start, end, _, _, _ ->
        val pattern = Regex("^(?:(?!["+AppManager.getInstance().passwordMatcher+"]).)*\$")
        val subst: CharSequence? = source?.subSequence(start,end)
        // An empty chunk, as during a deletion, is never tested against the pattern and passes
        // through unchanged.
        if (subst.toString() != ""){
            if (pattern.matches(source?.subSequence(start,end)!!)){
                MaterialAlertDialogBuilder(currContext!!)
                    .setCancelable(false)
                    .setMessage(currContext!!.getString(R.string.wrong_password_message))
                    .setNeutralButton(currContext!!.getString(R.string.dialog_ok)){ _, _ ->
                    }.show()
                return@InputFilter ""
            }
        }
        subst.toString()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // currentView is still null when this runs, so initView stops at its guard; the call from
        // onCreateView is the one that binds the views.
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mode = it.getString("mode")
            it.getString("mobileNumber")?.let { number -> mobileNumber = number }
            ssn = it.getString("ssn")
            // getBoolean yields false when the key is absent, so a missing argument means normal
            // registration.
            regForeignMode = it.getBoolean("reg_foreign_mode")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        currentView =  inflater.inflate(R.layout.fragment_register_password, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        currContext?: return
        currentView ?: return

        mainLayout = currentView!!.findViewById(R.id.main_layout)
        password = currentView!!.findViewById(R.id.password)
        confirmPassword = currentView!!.findViewById(R.id.confirm_password)
        continueButton = currentView!!.findViewById(R.id.continue_button)

        // Both fields share one filter, so the same character rule and the same dialog apply to
        // each.
        password!!.filters = arrayOf(filter)
        confirmPassword!!.filters = arrayOf(filter)

        password!!.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Re-run on every edit of either field, since validity depends on both values
                // together.
                validate()
            }

        })
        confirmPassword!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validate()
            }
        })

        continueButton!!.setOnClickListener{
            // Foreign mode: the first click offers card linking. A click sends the password only
            // after the web view has been closed and trySendRegister is true.
            if (regForeignMode){
                if (trySendRegister)
                    sendPasswordRequest()
                else{
                    this.cardAttach()
                }
            } else
                sendPasswordRequest()
        }
        // Focus entering either field schedules a scroll that brings the continue button into
        // view.
        password!!.setOnFocusChangeListener{ _, hasFocus ->
            focusLoginButton(hasFocus)
        }
        confirmPassword!!.setOnFocusChangeListener{ _, hasFocus ->
            focusLoginButton(hasFocus)
        }
    }

    private fun cardAttach(){

        MaterialAlertDialogBuilder(currContext!!)
            .setCancelable(false)
            .setTitle("Armed")
            .setMessage(getString(R.string.add_card_alert))
            .setNegativeButton(getString(R.string.dismiss)){dialog, which ->

            }
            .setPositiveButton(getString(R.string.confirm)){dialog, which ->
                dialog.dismiss()
                // The card-attach request carries only this flag and the mobile number.
                val map = HashMap<String,String>()
                map["is_card_attach"] = "1"
                map["mobile"] = this.mobileNumber!!

                getCardView(map)
            }.show()
    }

    private fun getCardView(params:MutableMap<String,String>) {

        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "register_credit_card_attach_pay_url",
            params,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading"  to 1)),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    // Fragment.context is null once the fragment is detached, so a late response
                    // is dropped before any view or dialog is touched.
                    if (context == null) return

                    val result = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(result, "status")) {

                        val data: JSONObject = JsonParser.getObject(result, "result")
                        val url: String = JsonParser.getString(data, "url")

                        // A success with a blank url gets the same register_error_code_14 message
                        // that a transport error gets.
                        if (url.isEmpty() || url.isBlank()) {
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(getString(R.string.register_error_code_14))
                                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }.show()
                            return
                        }

                        // The web view and its controls belong to LoginActivity, so this cast
                        // requires the fragment to be hosted there.
                        with(activity as LoginActivity) {

                            webViewLayout!!.visibility = View.VISIBLE
                            webViewTitle!!.text = this@RegisterPasswordFragment.getString(R.string.link_card_title)
                            webView!!.visibility = View.VISIBLE
                            webView!!.loadUrl(url)

                            // Closing the web view is the only place that sets trySendRegister.
                            // The password request is then sent straight away, and later clicks
                            // skip the card dialog.
                            closeWebView!!.setOnClickListener{
                                webViewLayout!!.visibility = View.GONE
                                trySendRegister = true
                                sendPasswordRequest()
                            }

                            (this@RegisterPasswordFragment.activity as LoginActivity).webView!!
                                .addJavascriptInterface(WebAppInterfaceRegister(requireActivity(), this@RegisterPasswordFragment),
                                "Android")
                        }
                    } else {
                        // Server-reported failures show the server's own errorMessage text.
                        val error = JsonParser.getObject(result, "error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(error, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }.show()
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, message: String) {
                    MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setTitle("Armed")
                        .setMessage(getString(R.string.register_error_code_14))
                        .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }.show()
                }
            })
    }

    fun sendPasswordRequest(){

        // validate(true) gates the request and, when it fails, shows a dialog for a mismatch or an
        // invalid password.
        if (validate(true)){

            AppManager.getInstance().hideKeyboard(currentView)

            val map = HashMap<String,String>()
            map["password"] = password!!.text.toString()
            map["mobile"] = mobileNumber!!

            val url : String

            // Any mode other than forgotPassword registers: ssn is added and must be non-null, and
            // the endpoint is regregister. forgotPassword sends only password and mobile to
            // recpass.
            if (mode != "forgotPassword"){

                map["ssn"] = ssn!!
                url = "regregister"
            } else
                url = "recpass"

            VolleyRequestHelper.getInstance()!!.sendRequest(
                Request.Method.POST,
                url,
                map,
                null,
                currContext!!,
                R.id.login_activity_root,
                JSONObject(mapOf("showLoading" to 1)),
                object : VolleyRequestHelper.VolleyListener {
                    override fun onResponse(response: String) {
                        if (context == null) return

                        val result = JsonParser.createObject(response)
                        if (JsonParser.getBoolean(result, "status")){

                            // Config and user info are stored before MainActivity is started with
                            // a cleared task. The validation status is stored afterwards, and only
                            // if the server sent a non-blank one.
                            AppManager.getInstance().setConfigParams(JsonParser.getObject(result, "params"))
                            AppManager.getInstance().saveUserInfo(currContext!!, JsonParser.getObject(result, "result"))

                            AppManager.getInstance().pushActivityClearTask(currContext!!, MainActivity::class.java)

                            val validationStatus = JsonParser.getString(JsonParser.getObject(result, "result"), "validation_status")

                            if (validationStatus.isNotEmpty() && validationStatus.isNotBlank())
                                AppManager.getInstance().setValidationStatus(validationStatus)
                        } else {

                            val error = JsonParser.getObject(result, "error")
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(AppManager.getInstance().getRegistrationErrStr(error, requireActivity()))
                                .setNeutralButton(currContext!!.getString(R.string.dialog_ok)){ _, _ ->
                                    if (JsonParser.getString(error, "errorCode") == "2008")
                                        // For errorCode 2008 the flag is cleared when OK is
                                        // pressed, so in foreign mode the next click goes back to
                                        // the card dialog.
                                        trySendRegister = false
                                }.show()
                        }
                    }
                    override fun onErrorResponse(error: VolleyError, statusCode: Int, message: String) {}
                })
        }
    }

    private fun focusLoginButton(hasFocus: Boolean) {
        if (hasFocus){
            // Wait for the keyboard to open before scrolling the button into view
            thread {
                Thread.sleep(500)
                // activity?.run skips the scroll if the fragment was detached during the delay,
                // and runOnUiThread moves the scroll off the worker thread.
                activity?.run {
                    runOnUiThread {
                        mainLayout!!.scrollTo(0, continueButton!!.y.toInt())
                    }
                }
            }
        }
    }

    private fun validate(showMessage: Boolean = false): Boolean {
        var result = false
        val pass = password!!.text.toString()
        val confirmPass = confirmPassword!!.text.toString()

        // isValidPassword returns -1 for an acceptable password; any other value is used below as
        // a string resource id for the message.
        if (pass.isNotEmpty() && confirmPass.isNotEmpty() && pass == confirmPass &&
            AppManager.getInstance().isValidPassword(pass) == -1)
            result = true

        // The button is only recoloured and raised, never disabled, so clicks still reach
        // sendPasswordRequest, which repeats this check.
        if (result){
            continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
            continueButton!!.elevation = 24F
        } else {
            if (showMessage){
                // A mismatch is reported first: "abc1" against "abc2" shows wrong_confirm_password
                // without consulting the password rules.
                if (pass != confirmPass){
                    MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setMessage(currContext!!.getString(R.string.wrong_confirm_password))
                        .setNeutralButton(currContext!!.getString(R.string.dialog_ok)){ _, _ -> }.show()
                } else if (AppManager.getInstance().isValidPassword(pass) != -1){
                    MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setMessage(currContext!!.getString(AppManager.getInstance().isValidPassword(pass)))
                        .setNeutralButton(currContext!!.getString(R.string.dialog_ok)){ _, _ -> }.show()
                }
            }
            continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
            continueButton!!.elevation = 0F
        }

        return result
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment RegisterPasswordFragment.
         */
        fun newInstance(mode: String, mobileNumber: String, ssn: String, regForeignMode: Boolean = false) =
            RegisterPasswordFragment().apply {
                // These keys must match the ones read in onCreate; reg_foreign_mode defaults to
                // false in the factory.
                arguments = Bundle().apply {
                    putString("mode", mode)
                    putString("mobileNumber", mobileNumber)
                    putString("ssn", ssn)
                    putBoolean("reg_foreign_mode", regForeignMode)
                }
            }
    }
}
