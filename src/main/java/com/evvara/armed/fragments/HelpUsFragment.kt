/*
 * Shows a form for reporting a visit problem. Without an appointment it sends a missing-visit
 * report, and with one it sends issues about that visit. newInstance packs the appointment JSON
 * text and a flag into the arguments, onCreate unpacks them, and initView binds the views,
 * prefills the phone and picks which checkboxes to show from the appointment's labels. A send
 * needs a non-empty description and a clear canSendRequest flag. That flag is lowered before the
 * POST and raised again in both Volley callbacks. A successful reply shows a dialog that closes
 * the popup and opens the visits menu.
 */
package com.evvara.armed.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper

import java.util.HashMap

import org.json.JSONObject

/**
 * Argument key shared by newInstance and onCreate. It holds the appointment as JSON text.
 */
private const val APPOINTMENT = "appointment"

/**
 * Argument key for the flag that reveals the old-reports link.
 */
private const val SHOW_OLD_REPORTS = "showOldReports"

class HelpUsFragment : Fragment() {
    /**
     * Parsed appointment, or null in missing-visit mode. initView and the click handler branch on
     * it.
     */
    private var appointment: JSONObject? = null
    private var showOldReports = false
    /**
     * Inflated root. It stays null until onCreateView, which makes initView return early.
     */
    private var currentView: View? = null
    private var currContext: Context? = null

    private var closeButton: ImageButton? = null
    private var oldReports: ConstraintLayout? = null
    private var phone: TextInputEditText? = null
    private var description: TextInputEditText? = null
    private var isAfterJan1: MaterialCheckBox? = null
    private var isInpatients: MaterialCheckBox? = null
    private var wrongVisit: MaterialCheckBox? = null
    private var wrongVisitType: MaterialCheckBox? = null
    private var wrongPayment: MaterialCheckBox? = null
    private var sendRequest: Button? = null
    /**
     * Guards against duplicate submissions. The click handler lowers it, and only the two response
     * callbacks of the request in flight raise it again.
     */
    private var canSendRequest = true


    /**
     * The context is stored before initView runs. On first attach the view is not inflated yet, so
     * initView returns without binding.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty or absent string leaves appointment null. newInstance defaults to "", so that
        // default gives missing-visit mode. Text that is not valid JSON makes the JSONObject
        // constructor throw.
        arguments?.let {
            val appointmentString = it.getString(APPOINTMENT)
            if (appointmentString != null && appointmentString.isNotEmpty()) {
                appointment = JSONObject(appointmentString)
            }
            // Bundle.getBoolean yields false when the key is missing.
            showOldReports = it.getBoolean(SHOW_OLD_REPORTS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        currentView = inflater.inflate(R.layout.fragment_help_us, container, false)
        // This call does the binding, because onAttach has already set currContext by the time
        // onCreateView runs.
        initView()
        return currentView!!
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Both the context and the inflated view are required, since every later step dereferences
        // them with !!.
        if (currContext == null || currentView == null) {
            return
        }

        // fails early when not hosted by MainActivity
        activity()

        closeButton = currentView!!.findViewById(R.id.close)
        oldReports = currentView!!.findViewById(R.id.old_reports)

        closeButton!!.setOnClickListener {
            (activity()).closePopupFragment()
        }

        // When the flag is false, the link keeps its layout visibility and gets no click listener.
        if (showOldReports) {
            oldReports!!.visibility = View.VISIBLE
            oldReports!!.setOnClickListener {
                (activity()).pushFullScreenFragment(RequestsFragment.newInstance(), true)
            }
        }

        phone = currentView!!.findViewById(R.id.phone)
        description = currentView!!.findViewById(R.id.description)
        isAfterJan1 = currentView!!.findViewById(R.id.is_after_jan1)
        isInpatients = currentView!!.findViewById(R.id.is_inpatients)
        wrongVisit = currentView!!.findViewById(R.id.wrong_visit)
        wrongVisitType = currentView!!.findViewById(R.id.wrong_visit_type)
        wrongPayment = currentView!!.findViewById(R.id.wrong_payment)
        sendRequest = currentView!!.findViewById(R.id.send_request)

        // The phone prefill reads the private "UserInfo" preferences.
        val sp: SharedPreferences = currContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)

        // show the stored number without its first four characters
        val mobileNumber = sp.getString("mobileNumber", "")
        // A missing key gives "" and is shown as is. A value shorter than four characters is also
        // shown unchanged. For "ABCD5551234" the field shows "5551234".
        phone!!.setText(if (mobileNumber != null && mobileNumber.length >= 4) mobileNumber.substring(4) else mobileNumber)

        // With an appointment, the two checkboxes that only reportMissingVisit sends are hidden,
        // and the visit-specific ones are shown. Without one, all of them keep their layout
        // visibility.
        if (appointment != null) {
            wrongVisit!!.visibility = View.VISIBLE
            wrongPayment!!.visibility = View.VISIBLE
            isAfterJan1!!.visibility = View.GONE
            isInpatients!!.visibility = View.GONE

            val modeLabel = JsonParser.getString(appointment!!, "v_mode_label")
            val finSrcLabel = JsonParser.getString(appointment!!, "v_finsrc_label")

            // The visit-type box is hidden only when the mode label is exactly "in_patient".
            if (modeLabel == "in_patient") {
                wrongVisitType!!.visibility = View.GONE
            } else {
                wrongVisitType!!.visibility = View.VISIBLE
            }

            // wrongPayment was made visible above, so it stays visible only when the finance label
            // is exactly "gov".
            if (finSrcLabel != "gov") {
                wrongPayment!!.visibility = View.GONE
            }
        }

        // The order matters. The description check runs first and also recolours the button. The
        // flag is lowered before the request starts, so repeated taps while it is in flight do
        // nothing.
        sendRequest!!.setOnClickListener {
            if (checkCanSendRequest()) {
                if (canSendRequest) {
                    canSendRequest = false
                    if (appointment == null) {
                        reportMissingVisit()
                    } else {
                        reportVisitIssue()
                    }
                }
            }
        }

        // The button colour is recomputed on every edit, so it tracks whether the description is
        // empty.
        description!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            @SuppressLint("UseCompatLoadingForColorStateLists")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkCanSendRequest()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    private fun checkCanSendRequest(): Boolean {
        // Returns true exactly when the description has at least one character, and whitespace
        // counts. Blue marks the button as ready, and light gray marks it as not ready.
        if ("${description!!.text}".isNotEmpty()) {
            sendRequest!!.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        currContext!!,
                        R.color.blue
                    )
                )
            return true
        } else {
            sendRequest!!.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        currContext!!,
                        R.color.light_gray
                    )
                )
            return false
        }
    }

    /**
     * The cast throws if the fragment is detached or its host is not a MainActivity.
     */
    private fun activity(): MainActivity {
        return (activity as MainActivity)
    }

    private fun reportMissingVisit() {
        // Checkbox states are sent as "1" or "0".
        val parameters: MutableMap<String, String> = HashMap()
        parameters["mobile"] = "${phone!!.text}"
        parameters["description"] = "${description!!.text}"
        parameters["is_after_jan1"] = if (isAfterJan1!!.isChecked) "1" else "0"
        parameters["is_inpatients"] = if (isInpatients!!.isChecked) "1" else "0"
        // Posts to "report_missing_visit" with a showLoading option and the main activity root id.
        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "report_missing_visit",
            parameters,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    // The reported flag on AppManager and the reset of canSendRequest both happen
                    // before the isAdded check, so they are recorded even if the fragment is gone.
                    AppManager.getInstance().missingVisitReported = true
                    canSendRequest = true
                    // Once the fragment is detached, getString and the dialog would have no host,
                    // so the UI steps are skipped.
                    if (!isAdded) return
                    val jsonObject = JsonParser.createObject(response)
                    // A false status leads to the error object's "errorMessage" being shown
                    // instead of the thank-you message.
                    val status = JsonParser.getBoolean(jsonObject, "status")
                    if (status) {
                        val message = getString(R.string.visit_problem_solve)
                        // The dialog is built only when the host activity is neither finishing nor
                        // destroyed.
                        if (activity == null || !activity!!.isFinishing) {
                            if (getActivity() == null || !getActivity()!!.isDestroyed) {
                                // The dialog is not cancelable, so only its button dismisses it.
                                // That button closes this popup and then switches to the visits
                                // menu.
                                MaterialAlertDialogBuilder(currContext!!).setCancelable(false)
                                    .setTitle(getString(R.string.thank_you))
                                    .setMessage(message)
                                    .setNeutralButton(
                                        getString(R.string.dialog_ok)
                                    ) { _, _ ->
                                        (activity()).closePopupFragment()
                                        (activity()).navigateToMenu("visits")
                                    }.show()
                            }
                        }
                    } else {
                        // The server's error message is shown in a dialog whose button only
                        // dismisses it.
                        val errorJsonObject = JsonParser.getObject(jsonObject, "error")
                        if (activity == null || !activity!!.isFinishing) {
                            if (activity == null || !activity!!.isDestroyed) {
                                MaterialAlertDialogBuilder(currContext!!).setCancelable(false)
                                    .setTitle("Armed")
                                    .setMessage(
                                        JsonParser.getString(
                                            errorJsonObject,
                                            "errorMessage"
                                        )
                                    )
                                    .setNeutralButton(
                                        getString(R.string.dialog_ok)
                                    ) { _, _ -> }.show()
                            }
                        }
                    }
                }

                // A transport or HTTP failure only re-enables sending. No dialog is shown here.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                    canSendRequest = true
                }
            }
        )
    }

    private fun reportVisitIssue() {
        val parameters: MutableMap<String, String> = HashMap()
        // The visit is identified by the appointment's "id" field.
        parameters["visit_id"] = JsonParser.getString(appointment!!, "id")
        parameters["mobile"] = "${phone!!.text}"
        // pipe-separated list of the checked issues
        var reportedIssue = ""
        if (wrongVisit!!.isChecked) {
            reportedIssue += "wrong_visit"
        }
        if (wrongVisitType!!.isChecked) {
            // A separator is added only after an earlier entry. With wrongVisit and wrongPayment
            // checked the value is "wrong_visit|wrong_payment". With nothing checked it is "".
            reportedIssue += if (reportedIssue != "") "|" else ""
            reportedIssue += "wrong_visit_type"
        }
        if (wrongPayment!!.isChecked) {
            reportedIssue += if (reportedIssue != "") "|" else ""
            reportedIssue += "wrong_payment"
        }
        parameters["reported_issue"] = reportedIssue
        // The description is sent as free text alongside the joined issue codes.
        parameters["reported_issue_free_text"] = "${description!!.text}"
        // Posts to "report_visit_issue" with the same loading and root options as the
        // missing-visit report.
        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "report_visit_issue",
            parameters,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                // The flag is raised first, so sending works again whatever the status turns out
                // to be.
                override fun onResponse(response: String) {
                    canSendRequest = true
                    val jsonObject = JsonParser.createObject(response)
                    val status = JsonParser.getBoolean(jsonObject, "status")
                    if (status) {
                        if (activity == null || !activity!!.isFinishing) {
                            if (getActivity() == null || !getActivity()!!.isDestroyed) {
                                MaterialAlertDialogBuilder(currContext!!).setCancelable(false)
                                    .setTitle(getString(R.string.thank_you))
                                    .setMessage(getString(R.string.visit_problem_solve))
                                    .setNeutralButton(
                                        getString(R.string.dialog_ok)
                                    ) { _, _ ->
                                        (activity()).closePopupFragment()
                                        (activity()).navigateToMenu("visits")
                                    }.show()
                            }
                        }
                    } else {
                        val errorJsonObject = JsonParser.getObject(jsonObject, "error")
                        if (activity == null || !activity!!.isFinishing) {
                            if (activity == null || !activity!!.isDestroyed) {
                                MaterialAlertDialogBuilder(currContext!!).setCancelable(false)
                                    .setTitle("Armed")
                                    .setMessage(
                                        JsonParser.getString(
                                            errorJsonObject,
                                            "errorMessage"
                                        )
                                    )
                                    .setNeutralButton(
                                        getString(R.string.dialog_ok)
                                    ) { _, _ -> }.show()
                            }
                        }
                    }
                }

                // A failure re-enables sending without telling the user.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                    canSendRequest = true
                }
            }
        )
    }

    companion object {

        /**
         * With the defaults, the form opens in missing-visit mode and the old-reports link stays
         * hidden.
         */
        fun newInstance(
            appointment: String = "",
            showOldReports: Boolean = false
        ): HelpUsFragment {
            val fragment = HelpUsFragment()
            val args = Bundle()
            args.putString(APPOINTMENT, appointment)
            args.putBoolean(SHOW_OLD_REPORTS, showOldReports)
            fragment.arguments = args
            return fragment
        }
    }
}
