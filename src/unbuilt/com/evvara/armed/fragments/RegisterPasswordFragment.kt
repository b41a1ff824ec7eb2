/*
 * Another password screen for registration or reset. It checks only that the two fields match,
 * then posts to recnewpass or regnewuser. On success it either continues to the SSN screen for a
 * foreign person or stores the returned token and opens MainActivity. Arguments arrive through
 * newInstance and are read in onCreate, and the views are lateinit fields bound in initView once
 * onCreateView has inflated the layout. The passwordOnFocus flag is passed to every AppManager
 * showPassword and hidePassword call, and only the password toggle sets it to true.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged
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

import org.json.JSONObject

/**
 * Argument keys shared by newInstance and onCreate.
 */
private const val MODE = "mode"
private const val SSN = "ssn"
private const val MOBILE_NUMBER = "mobileNumber"
private const val REG_FOREIGN_MODE = "reg_foreign_mode"

/**
 * A simple [Fragment] subclass.
 * Use the [RegisterPasswordFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RegisterPasswordFragment : Fragment() {
    private var currentView: View? = null
    private var source: String? = null
    private var ssn: String? = null
    private var mobileNumber: String? = null
    private var isForeignPerson: Boolean = false

    private var currContext: Context? = null
    /**
     * Reading any of these lateinit views before initView has run from onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var password: TextInputEditText
    private lateinit var confirmPassword: TextInputEditText

    private lateinit var passwordToggle: ImageView
    private lateinit var confirmPasswordToggle: ImageView

    private lateinit var continueButton: Button
    /**
     * Starts false, is reset to false in initView and becomes true after the first click on the
     * password toggle that finds text in the field.
     */
    private var passwordOnFocus: Boolean = false

    private var pass: String = ""
    private var passConf: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // No view exists yet at attach time, so this call stops at the guard and the lateinit
        // views stay unset until onCreateView.
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            source = it.getString(MODE)
            ssn = it.getString(SSN)
            mobileNumber = it.getString(MOBILE_NUMBER)
            isForeignPerson = it.getBoolean(REG_FOREIGN_MODE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_reg_password, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        if (currContext == null || currentView == null) return

        password = currentView!!.findViewById(R.id.login)
        confirmPassword = currentView!!.findViewById(R.id.confirm_login)
        passwordToggle = currentView!!.findViewById(R.id.password_toggle)
        confirmPasswordToggle = currentView!!.findViewById(R.id.confirm_password_toggle)
        continueButton = currentView!!.findViewById(R.id.continue_button)

        passwordToggle.setOnClickListener {
            // A click on the password toggle while the field is empty does nothing.
            if (password.text!!.isEmpty()) return@setOnClickListener
            passwordOnFocus = true
            AppManager.getInstance().hidePassword(passwordOnFocus, passwordToggle, password)
        }

        confirmPasswordToggle.setOnClickListener {
            // This toggle calls hidePassword only while the confirmation field is empty; with text
            // in it, the click has no effect.
            if (confirmPassword.text.toString().isEmpty())
                AppManager.getInstance().hidePassword(passwordOnFocus, confirmPasswordToggle, confirmPassword)
        }

        // Each edit calls showPassword for non-empty text and hidePassword for empty text, so
        // which call runs depends only on whether the field has content.
        password.doOnTextChanged { text, _, _, _ ->
            if (!text.isNullOrEmpty())
                AppManager.getInstance().showPassword(passwordOnFocus, passwordToggle, password)
            else
                AppManager.getInstance().hidePassword(passwordOnFocus, passwordToggle, password)
        }

        confirmPassword.doOnTextChanged { text, _, _, _ ->
            if (!text.isNullOrEmpty())
                AppManager.getInstance().showPassword(passwordOnFocus, confirmPasswordToggle, confirmPassword)
            else
                AppManager.getInstance().hidePassword(passwordOnFocus, confirmPasswordToggle, confirmPassword)
        }

        passwordOnFocus = false
        password.apply {
            // Focus changes show or hide the soft keyboard through AppManager, using the field's
            // own context and window token.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus)
                    AppManager.getInstance().showKeyboard(context)
                else
                    AppManager.getInstance().hideKeyboard(windowToken)
            }
        }

        confirmPassword.apply {
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus)
                    AppManager.getInstance().showKeyboard(context)
                else
                    AppManager.getInstance().hideKeyboard(windowToken)
            }
        }

        // A second listener on the confirmation field. Only its edits recolour the button, so
        // editing the password alone leaves the colour as it was, and two empty fields compare
        // equal and give blue.
        confirmPassword.doOnTextChanged { text, start, before, count ->
            pass = password.text.toString()
            passConf = confirmPassword.text.toString()
            if (pass == passConf) {
                continueButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
            } else {
                continueButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
            }
        }

        continueButton.setOnClickListener {
            // The click repeats the equality check itself because the colour does not block it;
            // "abc" against "abd" makes the click do nothing.
            if (password.text.toString() == confirmPassword.text.toString()) {
                AppManager.getInstance().hideKeyboard(currentView)
                // forgotPassword sends password and mobile to recnewpass. Any other source,
                // including null, also sends ssn to regnewuser, so ssn must be non-null then.
                val url = (if (source == "forgotPassword") "recnewpass" else "regnewuser")
                val params = HashMap<String, String>()
                params["password"] = password.text.toString()
                if (source == "forgotPassword") {
                    params["mobile"] = mobileNumber!!
                }else {
                    params["ssn"] = ssn!!
                    params["mobile"] = mobileNumber!!
                }

                VolleyRequestHelper.getInstance().sendRequest(Request.Method.POST, url, params, null, currContext!!, R.id.login_activity_root, JSONObject(mapOf("showLoading" to true)), object : VolleyRequestHelper.VolleyListener {
                    override fun onResponse(response: String) {
                        val obj = JsonParser.createObject(response)
                        if (JsonParser.getBoolean(obj, "status")) {
                            // A foreign person goes on to the SSN screen in register mode with the
                            // same mobile number, and no token is stored on that path.
                            if (isForeignPerson){
                                (activity as LoginActivity).pushFragment(RegisterSsnFragment.newInstance("register", mobileNumber!!), true)

                            }else {
                                val result = JsonParser.getObject(obj, "result")
                                val message = JsonParser.getString(result, "message")
                                val token = JsonParser.getString(result, "token")
                                // The token is saved before the message dialog appears, so it is
                                // stored whatever happens after.
                                AppManager.getInstance().setToken(currContext!!, token)
                                MaterialAlertDialogBuilder(currContext!!)
                                    .setCancelable(false)
                                    .setMessage(message)
                                    .setPositiveButton(getString(R.string.dialog_ok)) { dialog, which ->
                                        currentView!!.post {
                                            // Posted to the view's queue, so hiding the keyboard,
                                            // starting MainActivity and finishing the hosting
                                            // activity run after the dialog click has been
                                            // handled.
                                            AppManager.getInstance().hideKeyboard(currentView)
                                            startActivity(Intent(currContext, MainActivity::class.java))
                                            requireActivity().finish()
                                        }
                                    }.show()
                            }

                        } else {
                            // Failures show the error's detail text, and both buttons only dismiss
                            // the dialog.
                            val err = JsonParser.getObject(obj, "error")
                            val detail = JsonParser.getString(err, "detail")
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("ZFileViewZ")
                                .setMessage(detail)
                                .setNegativeButton(getString(R.string.dialog_cancel)) { dialog, which ->
                                }
                                .setPositiveButton(getString(R.string.dialog_ok)) { dialog, which ->
                                }
                                .show()
                        }
                    }

                    override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                        TODO("Not yet implemented")
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment RegisterPasswordFragment.
         */
        fun newInstance(source: String?, mobileNumber: String?, ssn: String? = "", isForeignPerson: Boolean = false) = RegisterPasswordFragment().apply {
            // Values are stored as given; ssn defaults to an empty string and isForeignPerson to
            // false.
            arguments = Bundle().apply {
                putString(MODE, source)
                putString(MOBILE_NUMBER, mobileNumber)
                putString(SSN, ssn)
                putBoolean(REG_FOREIGN_MODE, isForeignPerson)
            }
        }
    }
}
