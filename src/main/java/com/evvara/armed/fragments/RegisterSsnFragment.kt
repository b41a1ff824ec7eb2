/*
 * Takes an identifier that is sent to the server as ssn, checks it, and then moves on in the login
 * activity. In forgot-password mode it opens the password screen; otherwise it opens the terms
 * screen with the person's details. The mode and mobile number come from arguments read in
 * onCreate, and the input and button are bound in initView once the view exists. validate
 * recolours the continue button on each edit and also decides in continueClicked whether the
 * request is sent.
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

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.evvara.armed.R
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Argument keys shared by newInstance and onCreate, so the two stay in step.
 */
private const val MODE = "mode"
private const val MOBILE_NUMBER = "mobileNumber"

/**
 * A simple [Fragment] subclass.
 * Use the [RegisterSsnFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RegisterSsnFragment : Fragment() {
    private var mode: String? = null
    private var mobileNumber: String? = null

    private var currentView: View? = null
    private var currContext: Context? = null
    private var login: TextInputEditText? = null
    private var continueButton: Button? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // Returns early here because the layout is not inflated yet; onCreateView repeats the
        // call.
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mode = it.getString(MODE)
            mobileNumber = it.getString(MOBILE_NUMBER)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_register_ssn, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        if (currContext == null || currentView == null) return

        login = currentView!!.findViewById(R.id.login)
        continueButton = currentView!!.findViewById(R.id.continue_button)

        login!!.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validate()
            }

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

        continueButton!!.setOnClickListener {
            continueClicked()
        }
    }

    private fun continueClicked() {
        if (validate()) {
            AppManager.getInstance().hideKeyboard(currentView)

            // forgotPassword checks the identifier through recpassssn; every other mode, including
            // the empty default, uses regcheckperson.
            val url = (if (mode == "forgotPassword") "recpassssn" else "regcheckperson")
            val params = HashMap<String, String>()
            // mobileNumber must be non-null here; newInstance always stores a string, empty by
            // default.
            params["mobile"] = mobileNumber!!
            params["ssn"] = login!!.text.toString()

            VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, url, params, null, currContext!!, R.id.login_activity_root, JSONObject(mapOf("showLoading" to 1)), object: VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    // Responses that arrive after the fragment is detached are ignored, since
                    // context is then null.
                    if (context == null) return

                    val obj = JsonParser.createObject(response)

                    if (JsonParser.getBoolean(obj, "status")) {
                        val result = JsonParser.getObject(obj, "result")

                        // Forgot-password goes straight to password entry, passing the same mode
                        // and mobile number with an empty ssn.
                        if (mode == "forgotPassword") {
                            (activity as LoginActivity).pushFragment(RegisterPasswordFragment.newInstance(mode!!, mobileNumber!!, ""), true)
                        }
                        else {
                            // The name is first_name, a space, then last_name, so "Ann" and "Lee"
                            // give "Ann Lee". The last argument is always true in this branch
                            // because mode is not forgotPassword here.
                            try {
                                (activity as LoginActivity).pushFragment(TermsConditionsFragment.newInstance(JsonParser.getString(result, "ssn"), JsonParser.getString(result, "first_name") + " " + JsonParser.getString(result, "last_name"), JsonParser.getString(result, "profile_picture"), (mode != "forgotPassword")), true)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // AppManager.getRegistrationErrStr turns the error object into the dialog
                        // text.
                        val error = JsonParser.getObject(obj, "error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setMessage(AppManager.getInstance().getRegistrationErrStr(error, requireActivity()))
                            .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { _, _ ->  }
                            .show()
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
            })
        }
    }

    private fun validate(): Boolean {
        val len = login!!.text.toString()

        // The blue state needs non-empty text that AppManager.isValidLogin accepts. The button is
        // never disabled, so continueClicked calls this again before sending.
        if (len.length > 0 && AppManager.getInstance().isValidLogin(len)) {
            continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
            return true
        }
        continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
        return false
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment RegisterSsnFragment.
         */
        fun newInstance(mode: String = "", mobileNumber: String = "") = RegisterSsnFragment().apply {
            // Both arguments default to empty strings, which onCreate reads back as non-null
            // values.
            arguments = Bundle().apply {
                putString(MODE, mode)
                putString(MOBILE_NUMBER, mobileNumber)
            }
        }
    }
}
