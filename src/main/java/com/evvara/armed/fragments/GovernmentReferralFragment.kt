/*
 * Shows one government referral and lets the user request a hospital for it or cancel a sent
 * request. The arguments carry the referral, its request status and the hospital groups as JSON
 * strings. onCreate parses them, and initView fills the detail views once the context and the view
 * both exist. A sent or confirmed request shows its status and dates, with cancel offered only
 * while the request is sent. Otherwise the Continue button works in two rounds: the first replaces
 * the details with a flattened hospital list, and the second sends the row the adapter reports as
 * selected.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.ReferralHospitalsAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Argument keys. newInstance and onCreate use the same strings, written as literals.
 */
private const val DATA = "data"
private const val HOSPITALS = "hospitals"
private const val REQUEST_STATUS = "request_status"

class GovernmentReferralFragment : Fragment() {
    var currContext: Context? = null
    private var currentView: View? = null
    private lateinit var hospitalsAdapter: ReferralHospitalsAdapter
    private lateinit var emptyData: EmptyView

    /**
     * Flattened rows for the adapter: each group tagged "month", followed by its hospitals tagged
     * "hospital". The adapter's selected ID is used as an index into this list.
     */
    private var taskItems = ArrayList<JSONObject>()
    /**
     * The parsed referral. Its fields fill the labels and every request body below.
     */
    var data: JSONObject? = null
    private var hospitals: JSONArray? = null
    /**
     * The request_status argument: "request_sent", "request_confirmed", or any other value for a
     * referral with no request yet.
     */
    private var status: String? = null

    private lateinit var requestStatus: TextView
    private lateinit var closeButton: ImageButton
    private lateinit var continueButton: Button
    private lateinit var cancelButton: Button
    private lateinit var referralNumber: TextView
    private lateinit var referringHospital: TextView
    private lateinit var referralPurpose: TextView
    private lateinit var referralServiceGroupLayout: LinearLayout
    private lateinit var referralServiceGroup: TextView
    private lateinit var referralServiceLayout: LinearLayout
    private lateinit var referralService: TextView
    private lateinit var referralCoverage: TextView
    private lateinit var referralDateLayout: LinearLayout
    private lateinit var referralDateLabel: TextView
    private lateinit var referralDate: TextView
    private lateinit var visitStartLayout: LinearLayout
    private lateinit var visitStart: TextView
    private lateinit var referralData: NestedScrollView
    private lateinit var hospitalsList: RecyclerView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.currContext = context
        // On a first attach the view is not inflated yet, so this call stops at initView's guard.
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.currentView = inflater.inflate(R.layout.fragment_government_referral, container, false)
        initView()

        return this.currentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Parsing happens here, before onCreateView, so initView sees the parsed values.
            this.data = JsonParser.createObject(it.getString( "data"))
            this.status = it.getString("request_status")
            this.hospitals = JsonParser.createJsonArray(it.getString("hospitals"))
        }
    }

    private fun initView() {
        if (currContext == null || currentView == null) return
        // Fails early when the fragment is not hosted by MainActivity
        activity as MainActivity

        this.emptyData = currentView!!.findViewById(R.id.empty_data)
        this.requestStatus = currentView!!.findViewById(R.id.request_status)
        this.closeButton = currentView!!.findViewById(R.id.close)
        this.continueButton = currentView!!.findViewById(R.id.continue_button)
        this.cancelButton = currentView!!.findViewById(R.id.cancel_button)
        this.referralNumber = currentView!!.findViewById(R.id.referral_number)
        this.referralDate = currentView!!.findViewById(R.id.referral_date)
        this.referralDateLabel = currentView!!.findViewById(R.id.referral_date_label)
        this.referralDateLayout = currentView!!.findViewById(R.id.referral_date_layout)
        this.visitStart = currentView!!.findViewById(R.id.visit_start_date)
        this.visitStartLayout = currentView!!.findViewById(R.id.visit_start_layout)
        this.referringHospital = currentView!!.findViewById(R.id.referring_hospital)
        this.referralPurpose = currentView!!.findViewById(R.id.referral_purpose)
        this.referralServiceGroupLayout = currentView!!.findViewById(R.id.referral_service_group_layout)
        this.referralServiceGroup = currentView!!.findViewById(R.id.referral_service_group)
        this.referralServiceLayout = currentView!!.findViewById(R.id.referral_service_layout)
        this.referralService = currentView!!.findViewById(R.id.referral_service)
        this.referralCoverage = currentView!!.findViewById(R.id.referral_coverage)
        this.referralData = currentView!!.findViewById(R.id.referral_data)
        this.hospitalsList = currentView!!.findViewById(R.id.hospitals_list)

        this.closeButton.setOnClickListener {
            (activity as MainActivity).closePopupFragment()
        }

        // Without referral data, the detail views stay empty and only the close button works.
        if (this.data == null) return

        this.referralNumber.text = JsonParser.getString(this.data!!, "refer_number")
        this.referringHospital.text = JsonParser.getString(this.data!!, "hospital_name")
        this.referralPurpose.text = JsonParser.getString(this.data!!, "referral_purpose")
        var name = JsonParser.getString(this.data!!, "group_name")
        // Optional rows are shown only when their text is not blank.
        if (!name.isNullOrBlank() && name.isNotEmpty()) {
            this.referralServiceGroupLayout.visibility = View.VISIBLE
            this.referralServiceGroup.text = name
        }
        name = JsonParser.getString(this.data!!, "service_name")
        if (!name.isNullOrBlank() && name.isNotEmpty()) {
            this.referralServiceLayout.visibility = View.VISIBLE
            this.referralService.text = name
        }
        this.referralCoverage.text = JsonParser.getString(this.data!!, "coverage")
        var date = JsonParser.getString(this.data!!, "document_date")
        // Dates are reformatted as dd/MM/yyyy HH:mm, and a date row is shown only when formatting
        // gives a non-empty string.
        var dateString = AppManager.getInstance().getDateString(AppManager.getInstance().getTime(date), "dd/MM/yyyy HH:mm", resources.configuration)
        if (!dateString.isNullOrEmpty()) {
            this.referralDateLayout.visibility = View.VISIBLE
            this.referralDate.text = dateString
        }

        if (this.status == "request_sent" || this.status == "request_confirmed") {
            this.continueButton.visibility = View.GONE

            this.requestStatus.visibility = View.VISIBLE
            // Ends the scroll area at the top edge of the cancel button's position, so the details
            // stop above it.
            val layoutParams: ConstraintLayout.LayoutParams = this.referralData.getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.bottomToTop = R.id.cancel_button
            this.referralData.layoutParams = layoutParams

            date = JsonParser.getString(this.data!!, "visit_start")
            dateString = AppManager.getInstance().getDateString(AppManager.getInstance().getTime(date), "dd/MM/yyyy HH:mm", resources.configuration)
            if (!dateString.isNullOrEmpty() && dateString.isNotEmpty()) {
                this.visitStartLayout.visibility = View.VISIBLE
                this.visitStart.text = dateString
            }
            if (this.status == "request_sent") {
                this.requestStatus.text = getString(R.string.referral_request_sent)
                this.referralDateLabel.text = getString(R.string.request_date)
                // The date text first gets the label string; the order date replaces it only when
                // it formats to a non-empty string.
                this.referralDate.text = getString(R.string.request_date)
                date = JsonParser.getString(this.data!!, "order_date")
                dateString = AppManager.getInstance().getDateString(AppManager.getInstance().getTime(date), "dd/MM/yyyy HH:mm", resources.configuration)
                if (!dateString.isNullOrEmpty() && dateString.isNotEmpty()) {
                    this.referralDateLayout.visibility = View.VISIBLE
                    this.referralDate.text = dateString
                }
                this.cancelButton.visibility = View.VISIBLE
                // Asks for confirmation, then sends referral_cancel_request with the order, visit
                // and referring-visit ids from the referral.
                this.cancelButton.setOnClickListener {
                    MaterialAlertDialogBuilder(this.currContext!!)
                        .setCancelable(false)
                        .setTitle(getString(R.string.are_you_sure))
                        .setNegativeButton(getString(R.string.cancel_no)) { _, _ -> }
                        .setPositiveButton(getString(R.string.yes)) { _, _ ->
                            val parameters = HashMap<String, String>()
                            parameters["order_id"] = JsonParser.getString(this.data!!, "order_id")
                            parameters["visit_id"] = JsonParser.getString(this.data!!, "visit_id")
                            parameters["ref_visit_id"] = JsonParser.getString(this.data!!, "ref_visit_id")

                            VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "referral_cancel_request", parameters, null, this.currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
                                override fun onResponse(response: String) {
                                    if (context == null) return
                                    val jsonResponse = JsonParser.createObject(response)
                                    val result = JsonParser.getString(jsonResponse, "result")
                                    // Success needs a true status and a non-empty result; OK then
                                    // closes the popup.
                                    if (JsonParser.getBoolean(jsonResponse, "status") && result.isNotEmpty()) {
                                        MaterialAlertDialogBuilder(currContext!!)
                                            .setCancelable(false)
                                            .setTitle(getString(R.string.referral_canceled))
                                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ ->
                                                (activity as MainActivity).closePopupFragment()
                                            }
                                            .show()
                                    } else {
                                        MaterialAlertDialogBuilder(currContext!!)
                                            .setCancelable(false)
                                            .setTitle("Armed")
                                            .setMessage(getString(R.string.cant_cancel_referral))
                                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                            .show()
                                    }
                                }

                                // Network errors change nothing on this screen.
                                override fun onErrorResponse(error: VolleyError, statusCode: Int, errorResponse: String) {
                                    return
                                }
                            })
                        }
                        .show()
                }
            } else {
                // Confirmed requests show the reply date and offer no cancel.
                this.cancelButton.visibility = View.GONE
                this.requestStatus.text = getString(R.string.request_confirmed)
                this.referralDateLabel.text = getString(R.string.confirmation_date)
                this.referralDate.text = getString(R.string.confirmation_date)
                date = JsonParser.getString(this.data!!, "reply_date")
                dateString = AppManager.getInstance().getDateString(AppManager.getInstance().getTime(date), "dd/MM/yyyy HH:mm", resources.configuration)
                if (!dateString.isNullOrEmpty() && dateString.isNotEmpty()) {
                    this.referralDateLayout.visibility = View.VISIBLE
                    this.referralDate.text = dateString
                }
            }
        } else {
            // The first tap builds the hospital list and a later tap sends the request; the
            // details are hidden on every tap.
            this.continueButton.setOnClickListener {
                this.referralData.visibility = View.GONE
                // Reached when the list is hidden or has no rows. A visible list without rows has
                // nothing to send, so the tap is dropped.
                if (this.hospitalsList.visibility != View.VISIBLE || this.taskItems.size <= 0) {
                    if (this.hospitalsList.visibility == View.VISIBLE) return@setOnClickListener
                    this.hospitalsList.visibility = View.VISIBLE
                    this.hospitalsAdapter = ReferralHospitalsAdapter(this)
                    val divider = DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
                    // The divider is 16 dp tall in pixels: at density 2.0 that is 32 px. The cast
                    // requires the divider drawable to be a GradientDrawable.
                    val drawable = ContextCompat.getDrawable(this.currContext!!, R.drawable.divider)
                    (drawable as GradientDrawable).setSize(0, (16 * this.currContext!!.resources.displayMetrics.density).toInt())
                    divider.setDrawable(drawable)
                    this.hospitalsList.addItemDecoration(divider)
                    this.hospitalsList.adapter = this.hospitalsAdapter
                    this.hospitalsList.layoutManager = LinearLayoutManager(activity)
                    this.taskItems = ArrayList()
                    // Flattens the groups: two groups with 3 and 1 hospitals give 6 rows. The !!
                    // throws when the hospitals argument did not parse into an array. A
                    // JSONException ends the current group, and rows added before it stay.
                    for (i in 0 until this.hospitals?.length()!!) {
                        try {
                            val item = this.hospitals!!.getJSONObject(i)
                            item.put("item_type", "month")
                            this.taskItems.add(item)
                            val subList = JsonParser.getArray(item, "hospitals")
                            for (j in 0 until subList.length()) {
                                val hospital = subList.getJSONObject(j)
                                hospital.put("item_type", "hospital")
                                this.taskItems.add(hospital)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // With no rows, the not-found message replaces the list and the Continue
                    // button.
                    if (this.taskItems.size > 0) {
                        hospitalsAdapter.reloadData(this.taskItems)
                    } else {
                        this.emptyData.visibility = View.VISIBLE
                        this.emptyData.emptyMessageText!!.text = this.currContext!!.getString(R.string.referral_data_not_found)
                        this.continueButton.visibility = View.GONE
                        this.hospitalsList.visibility = View.GONE
                    }
                } else {
                    MaterialAlertDialogBuilder(this.currContext!!)
                        .setTitle(getString(R.string.are_you_sure))
                        .setNegativeButton(getString(R.string.cancel_no)) { _, _ -> }
                        .setPositiveButton(getString(R.string.cancel_yes)) { _, _ ->
                            val hospital = this.taskItems[this.hospitalsAdapter.getSelectedID()]
                            // The row comes from the adapter's selected ID used as an index into
                            // taskItems, and the h_id sent is that row's hid.
                            val parameters = HashMap<String, String>()
                            parameters["order_id"] = JsonParser.getString(this.data!!, "order_id")
                            parameters["document_id"] = JsonParser.getString(this.data!!, "document_id")
                            parameters["visit_id"] = JsonParser.getString(this.data!!, "visit_id")
                            parameters["sender_order_id"] = JsonParser.getString(this.data!!, "sender_order_id")
                            parameters["procedure_id"] = JsonParser.getString(this.data!!, "procedure_id")
                            parameters["h_id"] = JsonParser.getString(hospital, "hid")

                            VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "referral_request_to_hospital", parameters, null, this.currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
                                override fun onResponse(response: String) {
                                    if (context == null) return
                                    val jsonResponse = JsonParser.createObject(response)
                                    if (JsonParser.getBoolean(jsonResponse, "status")) {
                                        val result = JsonParser.getObject(jsonResponse, "result")
                                        // The summary combines the referral's own request_date,
                                        // number, service and coverage with the hospital name from
                                        // the response.
                                        val requestDate = AppManager.getInstance().getDateString(AppManager.getInstance().getTime(JsonParser.getString(this@GovernmentReferralFragment.data!!, "request_date")), "dd/MM/yyyy HH:mm", resources.configuration)
                                        val view = layoutInflater.inflate(R.layout.referral_request_sent, null)
                                        view.findViewById<TextView>(R.id.referral_number).text = JsonParser.getString(this@GovernmentReferralFragment.data!!, "refer_number")
                                        view.findViewById<TextView>(R.id.request_date).text = requestDate
                                        view.findViewById<TextView>(R.id.referral_service).text = JsonParser.getString(this@GovernmentReferralFragment.data!!, "service_name")
                                        view.findViewById<TextView>(R.id.referring_hospital).text = JsonParser.getString(result, "hospital_name")
                                        view.findViewById<TextView>(R.id.referral_coverage).text = JsonParser.getString(this@GovernmentReferralFragment.data!!, "coverage")
                                        MaterialAlertDialogBuilder(this@GovernmentReferralFragment.currContext!!)
                                                .setCancelable(false)
                                                .setTitle(getString(R.string.referral_request_sent))
                                                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ ->
                                                    (activity as MainActivity).closePopupFragment()
                                                }
                                                .setView(view)
                                                .show()
                                    } else {
                                        // A false status shows only this dialog, and the hospital
                                        // list stays on screen.
                                        MaterialAlertDialogBuilder(this@GovernmentReferralFragment.currContext!!)
                                                .setCancelable(false)
                                                .setTitle("Armed")
                                                .setMessage(getString(R.string.wrong_referral))
                                                .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                                                .show()
                                    }
                                }

                                // Network errors change nothing on this screen.
                                override fun onErrorResponse(error: VolleyError, statusCode: Int, errorResponse: String) {
                                    return
                                }
                            })
                        }
                        .show()
                }
            }
        }
    }

    companion object {
        var TAG = "GovernmentReferral"

        /**
         * All three values are JSON text; onCreate parses data and hospitals and keeps
         * requestStatus as a plain string.
         */
        fun newInstance(data: String, requestStatus: String, hospitals: String): GovernmentReferralFragment {
            val fragment = GovernmentReferralFragment()
            val args = Bundle()
            args.putString("data", data)
            args.putString("request_status", requestStatus)
            args.putString("hospitals", hospitals)
            fragment.arguments = args
            return fragment
        }
    }
}
