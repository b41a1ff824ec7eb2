/*
 * Shows a bottom sheet with two actions for reporting symptoms. One action fetches an integration
 * token from the server and hands it to an external app. The other, after a confirmation dialog,
 * fetches online hospitals and registers a helper-assisted telehealth visit with the first one.
 * Both actions send a POST through VolleyRequestHelper and parse the JSON reply with JsonParser,
 * reading a boolean status and then either result or error.errorMessage. The context saved in
 * onAttach and the view inflated in onCreateView are shared state, and initView wires the
 * listeners only once both exist. Every reply with status false ends in a non-cancelable dialog
 * showing the server's message.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONObject

/**
 * Must be hosted by MainActivity, because initView casts activity to it and that cast throws for
 * any other host.
 */
class SymptomsReportingFragment : BottomSheetDialogFragment() {
    private var close: ImageView? = null
    private var currentView: View? = null
    private var drlex: ConstraintLayout? = null
    /**
     * Set in onAttach, then read with !! by every request, dialog and external-app launch below,
     * so all of them rely on onAttach having run first.
     */
    var currContext: Context? = null
    private var assistant: ConstraintLayout? = null

    companion object {
        var TAG = "SymptomsReporting"

        /**
         * Takes no arguments, because the sheet reads what it needs from AppManager and from the
         * server at click time.
         */
        fun newInstance(): SymptomsReportingFragment {
            return SymptomsReportingFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // In the usual lifecycle onAttach runs before onCreateView, so this call returns early and
        // the wiring happens in onCreateView.
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_symptoms_reporting, container, false)
        initView()
        return currentView
    }

    // Called from both onAttach and onCreateView; only proceeds once context and view both exist
    private fun initView() {
        if (currContext == null || currentView == null) {
            return
        }
        // The cast throws if the host is not MainActivity. The assistant handler below uses this
        // reference to close the popup.
        val mainActivity = activity as MainActivity
        drlex = currentView!!.findViewById(R.id.drlex)
        close = currentView!!.findViewById(R.id.close)
        assistant = currentView!!.findViewById(R.id.assistant)
        // The assistant option stays visible only when AppManager reports exactly "1". Any other
        // value, including an empty string, hides it.
        if (AppManager.getInstance().registerTelemedicineHelperVisit != "1") {
            assistant!!.visibility = View.GONE
        }
        close!!.setOnClickListener { dismiss() }
        drlex!!.setOnClickListener {
            val params = HashMap<String, String>()
            // Requests an integration key with an empty parameter map. The options object
            // (showLoading set to 1) and the main_activity_root id are passed through to the
            // helper unchanged.
            VolleyRequestHelper.getInstance()!!.sendRequest(
                Request.Method.POST,
                "get_integration_key", params, null,
                currContext!!, R.id.main_activity_root,
                JSONObject(
                    mapOf(
                        "showLoading" to 1
                    )
                ),
                object : VolleyRequestHelper.VolleyListener {
                    override fun onResponse(response: String) {
                        val jsonResponse: JSONObject = JsonParser.createObject(response)
                        val result = JsonParser.getObject(jsonResponse, "result")
                        val status: Boolean = JsonParser.getBoolean(jsonResponse, "status")
                        // Both a true status and an integration_token key inside result are
                        // required. If either is missing, the error branch runs instead.
                        if (status && JsonParser.hasKey(result, "integration_token")) {
                            val integrationToken: String = JsonParser.getString(result, "integration_token")
                            // Opens the external app identified by the package name, passing a
                            // partner URL with the token appended as its token query parameter.
                            AppManager.getInstance().openApp(
                                currContext!!,
                                "com.drlex.assist",
                                "https://assist.example/partner?token=$integrationToken"
                            )
                        } else {
                            // On failure the message comes from error.errorMessage. The dialog
                            // cannot be cancelled, and its single OK button only closes it.
                            val error = JsonParser.getObject(jsonResponse, "error")
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(JsonParser.getString(error, "errorMessage"))
                                .setNeutralButton(
                                    currContext!!.getString(R.string.dialog_ok)
                                ) { _: DialogInterface?, _: Int -> }
                                .show()
                        }
                    }

                    override fun onErrorResponse(
                        error: VolleyError,
                        errorCode: Int,
                        errorMessage: String
                    ) {
                    }
                })
        }
        assistant!!.setOnClickListener {
            mainActivity.closePopupFragment()
            // Nothing is sent unless the user confirms, because the negative button's handler is
            // empty and only closes the dialog.
            MaterialAlertDialogBuilder(currContext!!)
                .setCancelable(false)
                .setTitle("Armed")
                .setMessage(currContext!!.getString(R.string.assistant_info_popup))
                .setNegativeButton(currContext!!.getString(R.string.cancel))
                { _, _ ->
                }
                .setPositiveButton(
                    currContext!!.getString(R.string.confirm)
                ) { _: DialogInterface?, _: Int ->
                    dismiss()
                    // The sheet is dismissed first, and the hospital list is then requested for
                    // the telemedicine_visit_with_helper registration mode.
                    val params = HashMap<String, String>()
                    params["registration_mode"] = "telemedicine_visit_with_helper"
                    VolleyRequestHelper.getInstance()!!.sendRequest(
                        Request.Method.POST,
                        "get_online_hospitals", params, null,
                        currContext!!, R.id.main_activity_root,
                        JSONObject(
                            mapOf(
                                "showLoading" to 1
                            )
                        ),
                        object : VolleyRequestHelper.VolleyListener {
                            override fun onResponse(response: String) {
                                val jsonResponse: JSONObject = JsonParser.createObject(response)
                                val status: Boolean = JsonParser.getBoolean(jsonResponse, "status")
                                if (status) {
                                    val jsonResult = JsonParser.getObject(jsonResponse, "result")
                                    // result.hospitals is read as a string, and getJsonObjectsList
                                    // then turns that text into a list of objects.
                                    val hospitalPatients: String = JsonParser.getString(
                                        jsonResult, "hospitals"
                                    )
                                    val onlineHospitals: List<JSONObject?> =
                                        JsonParser.getJsonObjectsList(
                                            hospitalPatients
                                        )
                                    // Only the first hospital in the list is used. An empty list
                                    // shows the no_info dialog and registers nothing.
                                    if (onlineHospitals.isNotEmpty()) {
                                        val hospital: JSONObject = onlineHospitals[0]!!
                                        // Fields with no value in this flow are sent as empty
                                        // strings. The rest come from the chosen hospital, for
                                        // example hospitalID from its id and departmentID from its
                                        // hw_department_id.
                                        val param = HashMap<String, String>()
                                        param["startDate"] = ""
                                        param["endDate"] = ""
                                        param["room_number"] = ""
                                        param["serviceCode"] =
                                            JsonParser.getString(hospital, "service_code")
                                        param["refDocID"] = ""
                                        param["ssn"] = ""
                                        param["hospitalID"] = JsonParser.getString(hospital, "id")
                                        param["reason"] = ""
                                        param["isHV"] = ""
                                        param["note"] = ""
                                        param["visitType"] = "2"
                                        param["service_id"] =
                                            JsonParser.getString(hospital, "service_id")
                                        param["service_dep_id"] =
                                            JsonParser.getString(hospital, "department_id")
                                        param["registration_mode"] = "telehealth_helper"
                                        param["departmentID"] =
                                            JsonParser.getString(hospital, "hw_department_id")
                                        param["refDocID"] =
                                            JsonParser.getString(hospital, "refer_param_id")
                                        param["ssn"] =
                                            JsonParser.getString(hospital, "hw_social_card")

                                        // The visit is registered through AppManager with the host
                                        // activity, the saved context, the visit kind
                                        // telehealth_with_helper and the parameters assembled
                                        // above.
                                        AppManager.getInstance().registerVisit(
                                            mainActivity, currContext!!,
                                            "telehealth_with_helper", param
                                        )
                                    } else {
                                        MaterialAlertDialogBuilder(currContext!!)
                                            .setCancelable(false)
                                            .setTitle("Armed")
                                            .setMessage(currContext!!.getString(R.string.no_info))
                                            .setNeutralButton(
                                                currContext!!.getString(R.string.dialog_ok)
                                            ) { _: DialogInterface?, _: Int -> }
                                            .show()
                                    }
                                } else {
                                    val error = JsonParser.getObject(jsonResponse, "error")
                                    MaterialAlertDialogBuilder(currContext!!)
                                        .setCancelable(false)
                                        .setTitle("Armed")
                                        .setMessage(JsonParser.getString(error, "errorMessage"))
                                        .setNeutralButton(
                                            currContext!!.getString(R.string.dialog_ok)
                                        ) { _: DialogInterface?, _: Int -> }
                                        .show()
                                }
                            }

                            override fun onErrorResponse(
                                error: VolleyError,
                                errorCode: Int,
                                errorMessage: String
                            ) {
                            }
                        })
                }
                .show()
        }
    }
}
