/*
 * Verification-code step shared by registration, password recovery ("forgotPassword") and
 * mobile-number change ("editMobile"). The user enters an 8-digit number or an email;
 * sendCodeToMobile posts it to an endpoint picked by mode and reveals the code field. The code
 * reaches verifyCode either from the continue button or from an SMS read through the SMS Retriever
 * receiver. On success, openRegisterPassActivity picks the next screen from mode, regForeignMode
 * and the registerMode value the send step may change. The receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.evvara.armed.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evvara.armed.R
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.CodeEditText
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.OnAllFilledListener
import com.evvara.armed.helpers.VolleyRequestHelper
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

private const val REG_FOREIGN_MODE = "reg_foreign_mode"
private const val SSN = "ssn"
private const val EMAIL = "email"
private const val MODE = "mode"

class SendCodeFragment : Fragment() {

    /**
     * Handles SMS Retriever broadcasts. On a successful status it takes the six characters that
     * follow "verification code is " in the message; only if they are all digits does it spread
     * them over the six boxes and submit them. For a message containing "verification code is
     * 482913." the code is "482913".
     */
    private val smsVerificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
                if (status.statusCode == CommonStatusCodes.SUCCESS) {
                    val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    if (message.isNotEmpty()) {
                        val verificationCode = message.substring(
                            message.indexOf("verification code is ") + "verification code is ".length,
                            message.indexOf("verification code is ") + "verification code is ".length + 6
                        )
                        if (TextUtils.isDigitsOnly(verificationCode)) {
                            currentView!!.findViewById<TextView>(R.id.edit1).text = verificationCode[0].toString()
                            currentView!!.findViewById<TextView>(R.id.edit2).text = verificationCode[1].toString()
                            currentView!!.findViewById<TextView>(R.id.edit3).text = verificationCode[2].toString()
                            currentView!!.findViewById<TextView>(R.id.edit4).text = verificationCode[3].toString()
                            currentView!!.findViewById<TextView>(R.id.edit5).text = verificationCode[4].toString()
                            currentView!!.findViewById<TextView>(R.id.edit6).text = verificationCode[5].toString()

                            verifyCode()
                        }
                    }
                }
            }
        }
    }

    /**
     * Cleared after a successful send and set back by a timer 90 seconds later; checkIsValid
     * refuses a new send while it is false.
     */
    private var canSendCode: Boolean = true
    /**
     * Changes to "ssn" only in forgotPassword mode, when the send response reports many_instances
     * above 0; this sends the user to the SSN screen after verification.
     */
    private var registerMode = "password"
    /**
     * Flow selector read from arguments. Besides choosing the endpoints, it decides the final
     * screen and which activity root shows the loading indicator.
     */
    private var mode: String? = ""
    private var ssn: String? = ""

    private var mobileNumber: TextInputEditText? = null
    private var emailInput: TextInputEditText? = null
    private var mobileNumberLayout: TextInputLayout? = null
    private var emailLayout: TextInputLayout? = null
    private var codeCmp: CodeEditText? = null
    private var mainLayout: NestedScrollView? = null
    private var closeButton: ImageButton? = null
    private var title: TextView? = null
    private var sendCode: Button? = null
    private var continueCodeButton: Button? = null
    private var switchEmailLayout: ConstraintLayout? = null
    private var switchEmail: SwitchMaterial? = null

    /**
     * True while every code box is filled; the continue button ignores taps otherwise.
     */
    private var codeFilled: Boolean = false

    /**
     * The number with a leading "0", as sent to the server; it is reused as the "mobile" field in
     * verifyCode.
     */
    private var mobileNumberText: String = ""
    /**
     * The bare digits as typed, used when saving the new number in editMobile mode.
     */
    private var mobileText: String = ""
    private var email: String = ""

    /**
     * Foreign registration: the email field replaces the phone field for both sending and
     * verifying.
     */
    private var regForeignMode: Boolean = false

    private var currentView: View? = null
    private var currContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initView()

        currContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mode = it.getString("mode")
            ssn = it.getString("ssn")

            regForeignMode = it.getBoolean("reg_foreign_mode")

            val emailTmp = it.getString("email")
            if (emailTmp != null) {
                email = emailTmp
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        currentView = inflater.inflate(R.layout.fragment_send_code, container, false)
        initView()

        return currentView
    }

    /**
     * Binds views and listeners and adapts the screen to the mode, but only once both context and
     * view are present. The text watchers recolor the send button on each keystroke, and the code
     * field toggles the continue button. Mode-specific blocks show a registration warning, a close
     * button, the email field, or the phone/email switch.
     */
    private fun initView() {
        if (currContext != null && currentView != null) {
            mainLayout = currentView!!.findViewById(R.id.main_layout)

            title = currentView!!.findViewById(R.id.code_title)
            closeButton = currentView!!.findViewById(R.id.close)

            switchEmailLayout = currentView!!.findViewById(R.id.switch_email_layout)
            switchEmail = currentView!!.findViewById(R.id.switch_email)

            mobileNumberLayout = currentView!!.findViewById(R.id.mobile_number_layout)
            mobileNumber = currentView!!.findViewById(R.id.mobile_number)

            emailLayout = currentView!!.findViewById(R.id.email_layout)
            emailInput = currentView!!.findViewById(R.id.email)

            sendCode = currentView!!.findViewById(R.id.send_code)
            continueCodeButton = currentView!!.findViewById(R.id.continue_code_button)

            // Stretches the field's prefix label to full height and centers it.
            mobileNumberLayout!!.prefixTextView.updateLayoutParams { height = ViewGroup.LayoutParams.MATCH_PARENT }
            mobileNumberLayout!!.prefixTextView.gravity = Gravity.CENTER

            mobileNumber!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    checkValidInput()
                }
                override fun afterTextChanged(editable: Editable) {}
            })

            emailInput!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    checkValidInput()
                }
                override fun afterTextChanged(editable: Editable) {}
            })

            emailInput!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    checkValidInput()
                }
                override fun afterTextChanged(editable: Editable) {}
            })

            sendCode!!.setOnClickListener {
                AppManager.getInstance().hideKeyboard(currentView)
                sendCodeToMobile()
            }

            continueCodeButton!!.setOnClickListener {
                if (codeFilled) {
                    AppManager.getInstance().hideKeyboard(currentView)
                    verifyCode()
                }
            }

            codeCmp = currentView!!.findViewById(R.id.code_edit)
            // A filled code turns the continue button blue and enables it; deleting a digit greys
            // the button again and scrolls it into view.
            codeCmp!!.onAllFilledListener = (object :
                OnAllFilledListener {
                override fun onAllFilled() {
                    continueCodeButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
                    continueCodeButton!!.elevation = 0f

                    codeFilled = true
                }

                override fun onInputRemoved() {
                    continueCodeButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
                    continueCodeButton!!.elevation = 24f

                    codeFilled = false

                    // Scroll the continue button into view
                    focusContinueButton()
                }
            })

            // The warning dialog appears only for a non-empty mode other than forgotPassword and
            // editMobile, and never in foreign registration.
            if (!mode.isNullOrEmpty() && mode != "forgotPassword" && mode != "editMobile" && !regForeignMode) {
                MaterialAlertDialogBuilder(currContext!!)
                    .setCancelable(false)
                    .setMessage(currContext!!.getString(R.string.register_wraning))
                    .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { _, _ -> }
                    .show()
            }

            if (mode == "editMobile") {
                title!!.visibility = View.GONE
                closeButton!!.visibility = View.VISIBLE

                closeButton!!.setOnClickListener {
                    (activity as MainActivity).closePopupFragment()
                }
            }

            if (regForeignMode) {
                title!!.text = getString(R.string.input_code)

                continueCodeButton!!.visibility = View.VISIBLE
                emailLayout!!.visibility = View.VISIBLE
                mobileNumberLayout!!.visibility = View.GONE

                emailInput!!.setText(email)
            }

            if (mode == "forgotPassword") {
                switchEmailLayout!!.visibility = View.VISIBLE
                // checkValidInput runs on each flip, so the send button's color matches the input
                // that is becoming active.
                switchEmail!!.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                    checkValidInput()

                    if (isChecked) {
                        title!!.text = getString(R.string.email_code_sent)
                        emailLayout!!.visibility = View.VISIBLE
                        mobileNumberLayout!!.visibility = View.GONE
                    } else {
                        title!!.text = getString(R.string.code_sent)
                        emailLayout!!.visibility = View.GONE
                        mobileNumberLayout!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Waits 500 ms off the main thread, then scrolls the layout to the continue button's y
     * position on the UI thread; activity?. skips the scroll if the fragment has been detached by
     * then.
     */
    private fun focusContinueButton() {
        thread {
            Thread.sleep(500)

            activity?.runOnUiThread {
                mainLayout!!.scrollTo(0, continueCodeButton!!.y.toInt())
            }
        }
    }

    /**
     * Gate for sending: during the 90-second wait it shows the wait message and returns false;
     * otherwise it defers to checkValidInput.
     */
    private fun checkIsValid(): Boolean {
        if (!canSendCode) {
            MaterialAlertDialogBuilder(currContext!!)
                .setCancelable(false)
                .setMessage(currContext!!.getString(R.string.register_error_code_43))
                .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { _, _ -> }
                .show()

            return false
        } else {
            return checkValidInput()
        }
    }

    /**
     * Validates whichever input is active and tints the send button to match. The phone path needs
     * exactly 8 characters, so "12345678" passes and "1234567" does not; the email path applies
     * AppManager's emailRegex. In foreign mode, or with the switch on, only the email is checked.
     */
    private fun checkValidInput(): Boolean {
        if (!regForeignMode && !switchEmail!!.isChecked) {
            val mNumber = mobileNumber!!.text.toString()
            if (mNumber.isNotEmpty() && mNumber.length == 8) {
                sendCode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
                return true
            } else {
                sendCode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
            }
        } else {
            val mail = emailInput!!.text
            if (mail != null && mail.isNotEmpty() && !mail.isBlank() && AppManager.getInstance().emailRegex.matches(mail)) {
                sendCode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
                return true
            } else {
                sendCode!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
            }
        }

        return false
    }

    /**
     * Sends the verification code. "mobile" is "0" plus the 8 typed digits, so 12345678 becomes
     * 012345678, but it carries the email text instead in foreign registration or when the email
     * switch is on. The code field and continue button appear before the reply arrives, and the
     * mode picks both the endpoint and the activity root used for the loading indicator.
     */
    private fun sendCodeToMobile() {
        if (checkIsValid()) {
            AppManager.getInstance().hideKeyboardFromAct(requireActivity())

            val mNumber = mobileNumber!!.text.toString()
            var request = HashMap<String, String>()
            request["mobile"] = "0$mNumber"

            var url = if (mode == "forgotPassword") {
                "recpasssendvrfcode"
            } else if (mode == "editMobile") {
                "editmobilenumbesendrvrfcode"
            } else {
                "regsendvrfcode"
            }

            if (regForeignMode && mode == "registration") {
                request["mobile"] = emailInput!!.text.toString()
            } else if (switchEmail!!.isChecked) {
                request["mobile"] = emailInput!!.text.toString()
            }

            title!!.visibility = View.VISIBLE
            title!!.text = getString(R.string.input_code)
            continueCodeButton!!.visibility = View.VISIBLE

            codeCmp!!.visibility = View.VISIBLE

            VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, url, request, null, currContext!!, if (mode == "editMobile") R.id.main_activity_root else R.id.login_activity_root, JSONObject(
                mapOf("showLoading" to 1)
            ), object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    if (context != null) {
                        val responseJson = JsonParser.createObject(response)

                        if (JsonParser.getBoolean(responseJson, "status")) {
                            mobileNumberText = "0$mNumber"
                            mobileText = mNumber

                            val result = JsonParser.getObject(responseJson, "result")

                            if (mode == "forgotPassword" && JsonParser.getInt(result, "many_instances") > 0) {
                                registerMode = "ssn"
                            }

                            // Starts the 90-second resend lockout; the non-daemon Timer runs the
                            // reset once after 90000 ms.
                            canSendCode = false
                            val background = Timer("SettingUp", false)
                            background.schedule(object : TimerTask() {
                                override fun run() {
                                    canSendCode = true
                                }
                            }, 90000)

                            // Once the retriever starts, the receiver is registered for its
                            // broadcast, and only senders holding SmsRetriever.SEND_PERMISSION can
                            // deliver it.
                            val client = SmsRetriever.getClient(currContext!!)
                            val task = client.startSmsRetriever()

                            task.addOnSuccessListener {
                                // Successfully started retriever, expect broadcast intent
                                ContextCompat.registerReceiver(currContext!!, smsVerificationReceiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
                            }

                            task.addOnFailureListener {
                                // Failed to start retriever, inspect Exception for more details
                            }
                        } else {
                            // AppManager turns server errors into text; in editMobile mode,
                            // errorCode "38" is shown as the mobile-already-registered message.
                            val error = JsonParser.getObject(responseJson, "error")
                            var message = AppManager.getInstance().getRegistrationErrStr(error, requireActivity())

                            if (mode == "editMobile" && JsonParser.getString(error, "errorCode") == "38") {
                                message = currContext!!.getString(R.string.mobile_already_registered)
                            }

                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(message)
                                .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { _, _ -> }
                                .show()
                        }
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
            })
        }
    }

    /**
     * Submits the entered code; an empty code sends nothing. The "mobile" field is the stored
     * mobileNumberText, replaced by the email text when either regForeignMode holds with mode
     * "registration" or the email switch is on, because && binds tighter than ||. The endpoint
     * follows mode, as in sendCodeToMobile.
     */
    fun verifyCode() {
        val code = codeCmp!!.text
        if (code.isNotEmpty()) {
            val request = HashMap<String, String>()
            try {
                request["mobile"] = mobileNumberText
                request["vrfcode"] = code
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val url = if (mode == "forgotPassword") {
                "recpassvrfcode"
            } else if (mode == "editMobile") {
                "editmobilenumbervrfcode"
            } else {
                "regvrfcode"
            }

            if (regForeignMode && mode == "registration" || switchEmail!!.isChecked) {
                request["mobile"] = emailInput!!.text.toString()
            }

            VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, url, request, null, currContext!!, if (mode == "editMobile") R.id.main_activity_root else R.id.login_activity_root, JSONObject(
                mapOf("showLoading" to 1)
            ), object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    if (context != null) {
                        val responseJson = JsonParser.createObject(response)
                        if (JsonParser.getBoolean(responseJson, "status")) {
                            AppManager.getInstance().hideKeyboardFromAct(requireActivity())

                            // The identifier handed to the next screen matches what was verified:
                            // the 0-prefixed number, or the email in foreign mode or with the
                            // switch on.
                            val phoneOrEmail = if (!regForeignMode) {
                                if (!switchEmail!!.isChecked) {
                                    mobileNumberText
                                } else {
                                    emailInput!!.text.toString()
                                }
                            } else {
                                emailInput!!.text.toString()
                            }

                            openRegisterPassActivity(phoneOrEmail)
                        } else {
                            val error = JsonParser.getObject(responseJson, "error")
                            var message = AppManager.getInstance().getRegistrationErrStr(error, requireActivity())

                            if (mode == "editMobile" && JsonParser.getString(error, "errorCode") == "38") {
                                message = currContext!!.getString(R.string.mobile_already_registered)
                            }

                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(message)
                                .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { _, _ -> }
                                .show()
                        }
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
            })
        }
    }

    /**
     * Routes after verification: registerMode "ssn" goes to RegisterSsnFragment; editMobile saves
     * the new number to UserInfo, closes the popup and opens PersonalInfoFragment; every other
     * case opens RegisterPasswordFragment in LoginActivity. The LoginActivity and MainActivity
     * casts require the fragment to be hosted by the matching activity.
     */
    private fun openRegisterPassActivity(number: String) {
        if (registerMode == "ssn") {
            (activity as LoginActivity).pushFragment(RegisterSsnFragment.newInstance(mode!!, number), true)
        } else if (mode == "editMobile") {
            val userSettings = currContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
            val settingsEditor = userSettings.edit()
            // Saved as the bare digits behind the literal prefix, not in the 0-prefixed form sent
            // to the server.
            settingsEditor.putString("mobileNumber", "+374$mobileText")
            settingsEditor.apply()
            settingsEditor.commit()

            (activity as MainActivity).closePopupFragment()
            (activity as MainActivity).pushFullScreenFragment(PersonalInfoFragment.newInstance())
        } else {
            (activity as LoginActivity).pushFragment(RegisterPasswordFragment.newInstance(mode!!, number, ssn!!, regForeignMode), true)
        }
    }

    /**
     * Pairs with unregisterReceiver in onPause, which removes the receiver so a code arriving
     * while the screen is paused is not filled in.
     */
    override fun onResume() {
        super.onResume()

        ContextCompat.registerReceiver(currContext!!, smsVerificationReceiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
    }

    override fun onPause() {
        super.onPause()

        currContext!!.unregisterReceiver(smsVerificationReceiver)
    }

    companion object {
        /**
         * The defaults give an empty ssn and email and a non-foreign flow; onCreate reads the same
         * keys back.
         */
        fun newInstance(mode: String, ssn: String = "", regForeignMode: Boolean = false, email: String = ""): SendCodeFragment {
            val sendCodeFragment = SendCodeFragment()
            val args = Bundle()
            args.putString("mode", mode)
            args.putString("ssn", ssn)
            args.putBoolean("reg_foreign_mode", regForeignMode)
            args.putString("email", email)
            sendCodeFragment.arguments = args

            return sendCodeFragment
        }
    }
}
