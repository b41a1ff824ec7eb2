/*
 * Shows a doctor's past and upcoming patient visits for one medical institution at a time, and
 * lets the doctor open a visit's EMR page, start a video call for a visit or open a working-hours
 * edit page. Everything depends on a doctor token: when none is stored, a six-digit PIN page is
 * shown, and a successful PIN check stores the token and loads the visits. Each server call goes
 * through VolleyRequestHelper and returns JSON that JsonParser reads. A "verification_fail" error
 * or a transport failure clears the token and brings the PIN page back. A video call follows a
 * fixed order: fetch a visit token, make sure camera and microphone permissions are granted, then
 * launch the Jitsi conference and register for its broadcast events.
 */
package com.evvara.armed.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.EMRVisitCreationActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.AppointmentListAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.CodeEditText
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.OnAllFilledListener
import com.evvara.armed.helpers.VolleyRequestHelper

import java.net.MalformedURLException
import java.net.URL

import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo
import org.json.JSONException
import org.json.JSONObject

class PatientsVisitsFragment  : Fragment() {

    private var currentView: View? = null

    /**
     * Six-digit PIN entry; its fill and clear callbacks turn continueButton on and off, and
     * verifyCurrPin reads its text.
     */
    private var codeCmp: CodeEditText? =null

    private var emptyData: EmptyView? =null
    /**
     * Index into miNames and miRoleIds for the institution shown in hospitalTitle; it stays -1
     * until a hospital list has loaded.
     */
    private var selectedMI = -1
    /**
     * Either "past" or "future". It picks both the list the adapter shows and the list that
     * getPatientEmrUrl indexes, so the two always agree.
     */
    private var selectedVisitsMode = "past"
    /**
     * An empty value means the doctor is not verified: initView then shows the PIN page and skips
     * loading visits.
     */
    private var currDoctorToken = ""
    /**
     * Set in onAttach and never cleared, so the response callbacks below read it with !!.
     */
    private var currContext : Context? = null

    private var hospitalTitle : TextView? = null
    private var hospitalTitleImage : ImageView? = null
    private var hospitalTitleDateChange : ImageView? = null
    private var appointmentList : RecyclerView? = null

    private var pinVerificationView : ConstraintLayout? = null
    private var visitsModeTab : ConstraintLayout? = null
    private var newVisitsModeTab : ConstraintLayout? = null
    private var pastVisitsBtnView : ConstraintLayout? = null
    private var pastVisitsBtnLabel : TextView? = null
    private var futureVisitsBtnView : ConstraintLayout? = null
    private var futureVisitsBtnLabel : TextView? = null
    private var continueButton : Button? = null
    private var registerNewVisitBtn : Button? = null
    private var swipeContainer : SwipeRefreshLayout? = null

    private var appointmentsAdapter: AppointmentListAdapter? = null

    /**
     * Replaced with new lists, never cleared in place, when a successful visits response arrives;
     * the tab listeners hand these exact objects to the adapter.
     */
    private var pastVisitsArr : ArrayList<JSONObject> = ArrayList()
    private var futureVisitsArr : ArrayList<JSONObject> = ArrayList()

    /**
     * miNames and miRoleIds are parallel: index i in both describes the same institution, and
     * selectedMI indexes both.
     */
    private var miNames : MutableList<String> = ArrayList()
    /**
     * Maps an institution id to its index in miNames, and also serves as the duplicate check while
     * the list is parsed.
     */
    private var miIds = HashMap<String, Int>()
    private var miRoleIds : MutableList<String> = ArrayList()

    //VideoCall variables
    private var videoCallVisitID = ""
    /**
     * Filled by getVideoCallToken and read by startVideoCall, which may only run later from the
     * permission callback, so the values have to outlive the request.
     */
    private var videoCallToken = ""
    /**
     * Checked one by one in cameraAudioPermissionsGranted, and passed whole to the permission
     * launcher.
     */
    private var videoCallRequiredPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    /**
     * Registered as a property initializer, so the launcher exists before the fragment is created,
     * as registerForActivityResult requires.
     */
    private val videoCallReqLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { it ->
        var result = true
        // A single denied permission is enough to make result false. The call starts only when
        // every requested permission was granted; a partial grant does nothing.
        for ((k,v) in it) {
            if (!v)
                result = false
        }
        if (result) startVideoCall()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        currContext = context
        // onAttach runs before onCreateView, so on a first attach currentView is still null and
        // initView returns at once; the real setup happens in the call from onCreateView.
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_patients_visits, container, false)

        // By now currContext has been set in onAttach, so both guards in initView pass.
        initView()

        return currentView
    }

    // Shows or hides the PIN verification view
    private fun showHidePinVerification(mode: String) {
        // Every mode string other than "show" hides the page.
        if (mode == "show") pinVerificationView!!.visibility = View.VISIBLE
        else pinVerificationView!!.visibility = View.GONE
    }

    // Initialize required fields and events of the main view
    fun initView() {

        // Both the context and the inflated view are needed, because initView is called from two
        // lifecycle points.
        if (currContext == null || currentView == null) return

        val instance = AppManager.getInstance()

        val activity = requireActivity() as MainActivity

        // The token is read again on every initView, so a token stored or cleared elsewhere takes
        // effect when the view is rebuilt.
        currDoctorToken = instance.getDoctorToken(currContext!!)

        // Getting main view elements and adding events
        appointmentList = currentView!!.findViewById(R.id.patients_visits_list)

        emptyData = currentView!!.findViewById(R.id.empty_data)
        // The empty view gets its message here but stays hidden until a loaded hospital list turns
        // out to be empty.
        emptyData!!.emptyMessageText!!.text = currContext!!.getString(R.string.no_info)

        hospitalTitle = currentView!!.findViewById(R.id.hospital_title)
        hospitalTitleImage = currentView!!.findViewById(R.id.hospital_select_arrow)
        hospitalTitleDateChange = currentView!!.findViewById(R.id.hospital_select_date_change)

        registerNewVisitBtn = currentView!!.findViewById(R.id.register_new_visit)
        registerNewVisitBtn!!.setOnClickListener { registerNewVisit() }

        hospitalTitle!!.setOnClickListener { openMiListOptions() }
        hospitalTitleImage!!.setOnClickListener { openMiListOptions() }
        // The date-change icon reads miRoleIds[selectedMI], so it only works once a hospital list
        // has loaded and made selectedMI valid.
        hospitalTitleDateChange!!.setOnClickListener { getDateChangeUrl() }

        // The adapter starts with null data and is filled later through reloadData. It also
        // receives the fragment, which exposes getPatientEmrUrl and getVideoCallToken.
        appointmentsAdapter = AppointmentListAdapter(this, null, this)
        appointmentList!!.adapter = appointmentsAdapter

        val listLayoutManager = LinearLayoutManager(activity)
        appointmentList!!.layoutManager = listLayoutManager

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The divider drawable is asserted non-null; the drawable replaces the default divider of
        // DividerItemDecoration.
        val drawable1: Drawable = ContextCompat.getDrawable(currContext!!, R.drawable.divider)!!
        dividerItemDecoration.setDrawable(drawable1)

        appointmentList!!.addItemDecoration(dividerItemDecoration)

        swipeContainer = currentView!!.findViewById(R.id.swipe_container)

        visitsModeTab = currentView!!.findViewById(R.id.visits_mode_tab)
        newVisitsModeTab = currentView!!.findViewById(R.id.new_visits_mode_tab)

        pastVisitsBtnView = currentView!!.findViewById(R.id.past_visits)
        pastVisitsBtnLabel = currentView!!.findViewById(R.id.past_visits_label)
        futureVisitsBtnView = currentView!!.findViewById(R.id.future_visits)
        futureVisitsBtnLabel = currentView!!.findViewById(R.id.future_visits_label)

        // Acts only when switching away from "future", so tapping the tab that is already active
        // does nothing. The switch recolors the tabs and shows the stored past list without making
        // a request.
        pastVisitsBtnView!!.setOnClickListener {
            if (selectedVisitsMode == "future") {
                futureVisitsBtnView!!.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ArmedApplication.context!!, R.color.white)
                )
                pastVisitsBtnView!!.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ArmedApplication.context!!, R.color.light_blue)
                )
                pastVisitsBtnLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!,R.color.dark_gray))
                futureVisitsBtnLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!,R.color.mid_gray))

                selectedVisitsMode = "past"
                appointmentsAdapter!!.reloadData(pastVisitsArr)
            }
        }
        // Mirrors the past-tab listener: it only reacts while "past" is active and shows the
        // stored future list without a request.
        futureVisitsBtnView!!.setOnClickListener {
            if (selectedVisitsMode == "past") {
                pastVisitsBtnView!!.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ArmedApplication.context!!, R.color.white)
                )
                futureVisitsBtnView!!.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ArmedApplication.context!!, R.color.light_blue)
                )
                futureVisitsBtnLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!,R.color.dark_gray))
                pastVisitsBtnLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!,R.color.mid_gray))

                selectedVisitsMode = "future"
                appointmentsAdapter!!.reloadData(futureVisitsArr)
            }
        }

        pinVerificationView = currentView!!.findViewById(R.id.doctor_login_pin_page)
        // The PIN page is visible exactly when no doctor token is stored.
        showHidePinVerification(if (currDoctorToken.isEmpty()) "show" else "hide")
        codeCmp = currentView!!.findViewById(R.id.code_edit)

        // Pin verification fields and events
        continueButton = currentView!!.findViewById(R.id.confirm_pin)
        continueButton!!.setOnClickListener {
            // The button only sends a request for exactly six characters, even though it is also
            // enabled and disabled by the fill listener.
            if (codeCmp!!.text.length == 6) verifyCurrPin()
        }
        // onAllFilled colors and enables the button; onInputRemoved reverses both. The enabled
        // state is therefore tied to the field being complete.
        codeCmp!!.onAllFilledListener = (object : OnAllFilledListener {
            override fun onAllFilled() {
                continueButton!!.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(currContext!!, R.color.blue)
                )
                continueButton!!.isEnabled = true
            }

            override fun onInputRemoved() {
                continueButton!!.isEnabled = false
                continueButton!!.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(currContext!!, R.color.light_gray)
                )
            }
        })
        // The button starts disabled and gray until the field reports that it is complete.
        continueButton!!.isEnabled = false
        continueButton!!.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(currContext!!, R.color.light_gray)
        )

        //Starting the patients visits list load if a doctor token exists
        if (currDoctorToken.isNotEmpty())
            // The saved institution id filters the first load. An empty saved id loads without a
            // filter and rebuilds the hospital list from scratch.
            getPatientsVisits(instance.getSelectedRoleMid(currContext!!))
    }

    //Get the list of doctor patients visits (past and future)
    private fun getPatientsVisits(miID: String = "") {
        // Fixed paging values: from 0 with count 50, so one request returns at most what the
        // server sends for that range.
        val requestParam = HashMap<String, String>()
        requestParam["from"] = "0"
        requestParam["count"] = "50"
        requestParam["direction"] = "-1"
        requestParam["first"] = "1"
        // The id is inserted without quotes, e.g. miID "12" gives filter {"mi_id":12}. With no id,
        // the hospital lists are reset so that the response rebuilds them.
        if (miID.isNotEmpty()) requestParam["filter"] = "{\"mi_id\":${miID}}"
        else {
            miNames = ArrayList()
            miRoleIds = ArrayList()
            miIds = HashMap()
        }
        requestParam["d_token"] = currDoctorToken

        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "get_visits_for_doctor",
            requestParam,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(response: String) {
                    // A null context means the fragment has been detached since the request was
                    // sent, so the response is dropped before any view is touched.
                    if (context == null) return
                    val rObj = JsonParser.createObject(response)
                    val statusVal : Boolean = JsonParser.getBoolean(rObj, "status")
                    if(statusVal) {
                        // New lists are created only once a successful response arrives, so until
                        // then the lists still match what the adapter shows.
                        pastVisitsArr = ArrayList()
                        futureVisitsArr = ArrayList()
                        val result = JsonParser.getObject(rObj,"result")
                        // Runs when no specific MI id was given or no hospitals are loaded yet:
                        // the list of hospitals corresponding to the token is fetched and the view is changed
                        if (miID.isEmpty() || miRoleIds.isEmpty()) {
                            val miArr = JsonParser.getArray(result,"mi")
                            for (i in 0 until miArr.length()) {
                                try {
                                    val currVisitObject = miArr.getJSONObject(i)
                                    // Entries are kept unique by id. The stored value is the
                                    // position in miNames, so it stays correct when a duplicate
                                    // is skipped.
                                    if (!miIds.containsKey(JsonParser.getString(currVisitObject,"id"))) {
                                        miNames.add(JsonParser.getString(currVisitObject,"name"))
                                        miRoleIds.add(JsonParser.getString(currVisitObject,"role_uuid"))
                                        // Worked example: institution ids 5, 7, 5 in that order
                                        // give miNames of size 2 and miIds {5→0, 7→1}; the second
                                        // 5 is skipped.
                                        miIds[JsonParser.getString(currVisitObject,"id")] = miNames.size - 1
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            // A non-empty list selects index 0 and reveals the header, the tabs
                            // and the list. An empty list shows only the empty-data view, and the
                            // tabs stay hidden.
                            if (miNames.isNotEmpty()) {
                                selectedMI = 0
                                hospitalTitle!!.text = miNames[selectedMI]
                                visitsModeTab!!.visibility = View.VISIBLE
                                newVisitsModeTab!!.visibility = View.VISIBLE
                                hospitalTitle!!.visibility = View.VISIBLE
                                hospitalTitleImage!!.visibility = View.VISIBLE
                                hospitalTitleDateChange!!.visibility = View.VISIBLE
                                pastVisitsBtnView!!.visibility = View.VISIBLE
                                futureVisitsBtnView!!.visibility = View.VISIBLE
                                swipeContainer!!.visibility = View.VISIBLE
                            }
                            else
                                emptyData!!.visibility = View.VISIBLE
                        }
                        // The list of visits corresponding to the token is fetched and parsed
                        val pastArr = JsonParser.getJsonObjectsList(result, "array")
                        val futureArr = JsonParser.getJsonObjectsList(result, "future_arr")
                        // Entries are copied in order into the fresh lists. A list missing from
                        // the result just leaves its side empty.
                        if (pastArr.isNotEmpty())
                            for (i in pastArr.indices) {
                                try {
                                    val currVisitObject = pastArr[i]
                                    pastVisitsArr.add(currVisitObject)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                        if (futureArr.isNotEmpty())
                            for (i in futureArr.indices) {
                                try {
                                    val currVisitObject = futureArr[i]
                                    futureVisitsArr.add(currVisitObject)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                        // The list that is refreshed matches the tab that is currently active, so
                        // switching tabs later shows data that is already loaded.
                        if (selectedVisitsMode == "past")
                            appointmentsAdapter!!.reloadData(pastVisitsArr)
                        else
                            appointmentsAdapter!!.reloadData(futureVisitsArr)
                    }
                    else {
                        // "verification_fail" is treated as an expired token. Any other message is
                        // shown as-is in a modal dialog that needs an OK tap to close.
                        val error = JsonParser.getObject(rObj,"error")
                        if (JsonParser.getString(error,"errorMessage") == "verification_fail") {
                            currDoctorToken = ""
                            AppManager.getInstance().setDoctorToken(currContext!!, "")
                            showHidePinVerification("show")
                        }
                        else
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(JsonParser.getString(error, "errorMessage"))
                                .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { _, _ -> }
                                .show()
                    }
                    // Runs after success and failure alike. It moves selectedMI from the default 0
                    // to the stored role, e.g. stored role matching miRoleIds[2] sets selectedMI
                    // to 2 and the title to miNames[2].
                    val selectedMi = AppManager.getInstance().getSelectedRole(currContext!!)
                    if (selectedMi != "" && miRoleIds.isNotEmpty())
                        for (i in 0..miRoleIds.size - 1)
                            if (miRoleIds[i] == selectedMi) {
                                selectedMI = i
                                hospitalTitle!!.text = miNames[selectedMI]
                                break
                            }
                    // The active role in AppManager follows whatever selectedMI ended up as; with
                    // -1 or an empty list it is left unchanged.
                    if (miRoleIds.isNotEmpty() && selectedMI > -1) {
                        AppManager.getInstance().activeRoleUUId = miRoleIds[selectedMI]
                    }
                }
                override fun onErrorResponse(error: VolleyError, statusCode: Int, errorMessage: String) {
                    // Any transport failure is handled like a failed verification: the token is
                    // wiped in memory and in storage, and the PIN page is shown.
                    currDoctorToken = ""
                    AppManager.getInstance().setDoctorToken(currContext!!, "")
                    showHidePinVerification("show")
                }
            }
        )
    }

    //Get the url for editing the doctor's working hours
    private fun getDateChangeUrl() {
        val requestParam = HashMap<String, String>()
        requestParam["d_token"] = currDoctorToken
        // Requires selectedMI to be a valid index into miRoleIds, which holds once a hospital list
        // has loaded.
        requestParam["role_uuid"] = miRoleIds[selectedMI]

        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "get_doctor_working_hour_edit_url",
            requestParam,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(response: String) {
                    if (context == null) return
                    val rObj = JsonParser.createObject(response)
                    val statusVal : Boolean = JsonParser.getBoolean(rObj, "status")
                    if(statusVal) {
                        val result = JsonParser.getObject(rObj,"result")
                        val resUrl = JsonParser.getString(result,"url")
                        // An empty URL quietly does nothing; a non-empty one is handed to
                        // whichever app handles ACTION_VIEW for it.
                        if (resUrl.isNotEmpty()) {
                            val urlRes = Uri.parse(resUrl)
                            val urlIntent = Intent(Intent.ACTION_VIEW, urlRes)
                            currContext!!.startActivity(urlIntent)
                        }
                    }
                    else {
                        val error = JsonParser.getObject(rObj,"error")
                        // The same token-expiry handling as in getPatientsVisits: clear the token
                        // and show the PIN page again.
                        if (JsonParser.getString(error,"errorMessage") == "verification_fail") {
                            currDoctorToken = ""
                            AppManager.getInstance().setDoctorToken(currContext!!, "")
                            showHidePinVerification("show")
                        }
                        else
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(JsonParser.getString(error, "errorMessage"))
                                .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { _, _ -> }
                                .show()
                    }
                }
                override fun onErrorResponse(error: VolleyError, statusCode: Int, errorMessage: String) {
                    currDoctorToken = ""
                    AppManager.getInstance().setDoctorToken(currContext!!, "")
                    showHidePinVerification("show")
                }
            }
        )
    }

    //Fire the verification request with the entered PIN
    private fun verifyCurrPin() {
        val requestParam = HashMap<String, String>()
        // Sent without d_token; the response is what supplies the token.
        requestParam["pin"] = codeCmp!!.text.toString()

        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "verify_doctor_pin",
            requestParam,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(response: String) {
                    // Even when the fragment is detached, the PIN field and the button are reset
                    // so the page does not keep a stale, enabled state.
                    if (context == null) {
                        codeCmp!!.dromEditText()
                        continueButton!!.isEnabled = false
                        continueButton!!.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(currContext!!, R.color.light_gray)
                        )
                        return
                    }
                    val rObj = JsonParser.createObject(response)
                    val statusVal : Boolean = JsonParser.getBoolean(rObj, "status")
                    if(statusVal) {
                        val result = JsonParser.getObject(rObj,"result")
                        val doctorToken = JsonParser.getString(result,"d_token")
                        // Success needs both a true status and a non-empty d_token. The token is
                        // stored before the visits load so that getPatientsVisits sends it.
                        if (doctorToken.isNotEmpty()) {
                            AppManager.getInstance().setDoctorToken(currContext!!, doctorToken)
                            currDoctorToken = doctorToken
                            showHidePinVerification("hide")
                            // Loads with the saved institution id, exactly as initView does on a
                            // normal start.
                            getPatientsVisits(AppManager.getInstance().getSelectedRoleMid(currContext!!))
                        }
                        else {
                            // A true status without a token counts as a rejected PIN: the field is
                            // reset and the button is disabled until six digits are entered again.
                            codeCmp!!.dromEditText()
                            continueButton!!.isEnabled = false
                            continueButton!!.backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(currContext!!, R.color.light_gray)
                            )
                        }
                    }
                    else {
                        // A false status from the server resets the PIN input the same way; no
                        // error message is shown.
                        codeCmp!!.dromEditText()
                        continueButton!!.isEnabled = false
                        continueButton!!.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(currContext!!, R.color.light_gray)
                        )
                    }
                }
                override fun onErrorResponse(error: VolleyError, statusCode: Int, errorMessage: String) {
                    // A network failure also just resets the PIN input, without a dialog.
                    codeCmp!!.dromEditText()
                    continueButton!!.isEnabled = false
                    continueButton!!.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(currContext!!, R.color.light_gray)
                    )
                }
            }
        )
    }

    //Start Register new visit activity (EMRVisitCreationActivity)
    private fun registerNewVisit() {
        val intent = Intent(activity, EMRVisitCreationActivity::class.java)
        // from_visit is false for the toolbar entry point; it is read by EMRVisitCreationActivity.
        intent.putExtra("from_visit", false)
        startActivity(intent)
    }

    //Show medical institutions list for selection
    private fun openMiListOptions() {
        // The dialog items are snapshotted from miNames, so which from the click listener indexes
        // both mi and miNames.
        val mi:Array<String> = miNames.toTypedArray()
        val builder: AlertDialog.Builder = AlertDialog.Builder(currContext)
        builder.setTitle(currContext!!.getString(R.string.select_hospital))
            .setSingleChoiceItems(mi, -1) { dialog, which ->
                val chosen: String = mi[which]
                // Passing -1 as the checked item means nothing is preselected, so every tap counts
                // as a new choice.
                hospitalTitle!!.text = chosen
                selectedMI = which
                // Saves the role only when which is within miRoleIds, so the shown title can
                // change even if no role is saved.
                if (miRoleIds.size > selectedMI) {
                    AppManager.getInstance().activeRoleUUId = miRoleIds[selectedMI]
                    AppManager.getInstance().setSelectedRole(currContext!!, AppManager.getInstance().activeRoleUUId)
                }
                // miIds stores positions in miNames, so a reverse lookup by value equal to which
                // finds the chosen institution.
                val curr = miIds.entries.firstOrNull{it.value == which }
                // The visits are reloaded with the chosen institution id as the filter, and that
                // id is saved for the next initView.
                if (curr != null && curr.key != null) {
                    AppManager.getInstance().setSelectedRoleMid(currContext!!, curr.key)
                    getPatientsVisits(curr.key)
                }
                // The dialog closes right after a choice; the reload result arrives later through
                // getPatientsVisits.
                dialog.dismiss()
            }
            .setNegativeButton(currContext!!.getString(R.string.cancel)) { _, _ ->
            }
        builder.create().show()
    }

    // Video Call Section Start

    // 1 - Get the video call token for the selected visit and jump to the video call
    fun getVideoCallToken(visitID: String) {
        // Earlier call state is cleared before the request, so a failed request cannot start a
        // call with an old visit id or token.
        AppManager.getInstance().connectTelehealthVisitId = ""
        videoCallVisitID = ""
        videoCallToken = ""

        val requestParam = HashMap<String, String>()
        requestParam["visitID"] = visitID

        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "generate_visit_token",
            requestParam,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    if (context == null) return
                    val rObj = JsonParser.createObject(response)
                    val statusVal : Boolean = JsonParser.getBoolean(rObj, "status")
                    if(statusVal) {
                        val result = JsonParser.getObject(rObj,"result")
                        val token = JsonParser.getString(result,"token")
                        // The visit id and token are stored only on success, before
                        // requestVideoCallPermission, because startVideoCall may run later from
                        // the permission callback.
                        videoCallVisitID = visitID
                        videoCallToken = token
                        requestVideoCallPermission()
                    } else {
                        val error = JsonParser.getObject(rObj,"error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(error, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                            .show()
                    }
                }

                // Transport errors here are ignored: no dialog appears and the cleared call state
                // stays empty.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, errorMessage: String) {
                }
            }
        )

    }

    // 2 - Start the right permissions for the start of the video call
    @SuppressLint("InlinedApi")
    private fun requestVideoCallPermission() {
        // With both permissions already granted, the call starts directly and no explanation
        // dialog is shown.
        if (cameraAudioPermissionsGranted()) startVideoCall()
        else {
            // 20 dp converted to pixels, e.g. a density of 2.0 gives 40 px padding on each side of
            // the custom title.
            val padding = (20 * currContext!!.resources.displayMetrics.density).toInt()
            val title = TextView(ArmedApplication.context)
            title.text = getString(R.string.video_call_permission_necessary)
            title.textSize = 16F
            title.setTypeface(null, Typeface.BOLD)
            title.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.black))
            title.setPadding(padding, padding, padding, padding)

            // The dialog cannot be dismissed by tapping outside it. Agree runs the permission
            // launcher, whose callback starts the call; Cancel drops the attempt.
            MaterialAlertDialogBuilder(currContext!!)
                .setCancelable(false)
                .setCustomTitle(title)
                .setMessage(getString(R.string.video_call_permission_necessary_content))
                .setPositiveButton(getString(R.string.agree1)) { _, _ ->
                    videoCallReqLauncher.launch(videoCallRequiredPermissions)
                }
                .setNeutralButton(getString(R.string.privacy_policy)) { _, _ ->
                    try {
                        // The $lang$ placeholder is replaced with AppManager's language value. The
                        // try/catch keeps a failure to open the page from stopping the flow.
                        val pp = "http://corporate.clinic-portal.example/\$lang\$/privacy-policy".replace("\$lang\$", AppManager.getInstance().language)
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pp)))
                    } catch (_: Exception) {}
                    // AlertDialog buttons dismiss the dialog on click, so calling again re-checks
                    // permissions and shows the dialog again after the policy page.
                    requestVideoCallPermission()
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                .show()
        }
    }

    // 3 - Start jumping to the video call after permissions and tokens have been granted
    @Suppress("DEPRECATION")
    private fun startVideoCall() {
        // Missing name or email keys fall back to empty strings, e.g. a first name "Ann" alone
        // gives the display name "Ann\n".
        val userInfo: SharedPreferences = currContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        val displayName = "${userInfo.getString("firstName", "")}\n${userInfo.getString("lastName", "")}"

        var url: URL? = null
        try {
            // If the URL fails to parse, url stays null and the call is skipped further down
            // without any message.
            url = URL("https://jitsi.clinic-portal.example")
        } catch (e1: MalformedURLException) {
            e1.printStackTrace()
        }

        // The display name is reused as both the conference subject and the participant's name.
        val userInfo0 = JitsiMeetUserInfo()
        userInfo0.displayName = displayName
        userInfo0.email = userInfo.getString("email", "")

        // The room is the visit id and the token comes from generate_visit_token. Recording,
        // invites, picture-in-picture and the prejoin page are disabled, and the call starts with
        // audio and video on.
        if (url != null) {
            val options = JitsiMeetConferenceOptions.Builder()
                .setRoom(videoCallVisitID)
                .setToken(videoCallToken)
                .setServerURL(url)
                .setSubject(displayName)
                .setUserInfo(userInfo0)
                .setFeatureFlag("localRecording.disable", true)
                .setFeatureFlag("invite.enabled", false)
                .setFeatureFlag("pip.enabled", false)
                .setFeatureFlag("prejoinpage.enabled", false)
                .setAudioMuted(false)
                .setVideoMuted(false)
                .setAudioOnly(false)
                .build()

            // The receiver is registered after the launch, on every call start.
            JitsiMeetActivity.launch(currContext!!, options)

            // The receiver is registered on every call start. Any earlier registration of the same
            // instance is removed first.
            registerForBroadcastMessages()
        }
    }

    // 4 - Register for video call events sent back from the video call
    private fun registerForBroadcastMessages() {
        val intentFilter = IntentFilter()

        // Registers for every event sent from the Jitsi SDK
        for (type in BroadcastEvent.Type.values()) {
            // Adds every Jitsi SDK event type, so the receiver gets all conference events.
            intentFilter.addAction(type.action)
        }

        // Unregistering first keeps repeated call starts from stacking registrations of the same
        // receiver.
        LocalBroadcastManager.getInstance((activity as MainActivity)).unregisterReceiver(broadcastReceiver)
        LocalBroadcastManager.getInstance((activity as MainActivity)).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        // LocalBroadcastManager.getInstance keeps one instance per application, so unregistering
        // through currContext removes the registration made through the activity.
        currContext?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver) }
        super.onDestroy()
    }

    // 5 - Make sure Permissions for Camera and Audio recording are available
    private fun cameraAudioPermissionsGranted(): Boolean {
        // Returns false at the first missing permission; true only if both camera and audio
        // recording are granted.
        for (p in videoCallRequiredPermissions) {
            if (ContextCompat.checkSelfPermission(currContext!!, p) != PackageManager.PERMISSION_GRANTED)
                return false
        }
        return true
    }

    // 6 - Listener for video call events
    private val broadcastReceiver = VisitsReceiver()

    // Video Call Section End

    // Getting the patient visit EMR url and opening it
    fun getPatientEmrUrl(pos: Int) {
        // Like getVideoCallToken, this clears any pending video call state before the request.
        AppManager.getInstance().connectTelehealthVisitId = ""
        videoCallVisitID = ""
        videoCallToken = ""

        val requestParam = HashMap<String, String>()
        requestParam["d_token"] = currDoctorToken
        // Needs a valid selectedMI, the same precondition as getDateChangeUrl.
        requestParam["role_uuid"] = miRoleIds[selectedMI]
        // pos is an adapter position. It indexes the list for the active mode, which is the list
        // the adapter was last given.
        if (selectedVisitsMode == "past") {
            requestParam["visit_id"] = JsonParser.getString(pastVisitsArr[pos],"id")
            requestParam["patient_id"] = JsonParser.getString(pastVisitsArr[pos],"patient_s_id")
            requestParam["patient_doctor_ref_par_id"] = JsonParser.getString(pastVisitsArr[pos],"patient_doctor_ref_par_id")
        } else {
            requestParam["visit_id"] = JsonParser.getString(futureVisitsArr[pos],"id")
            requestParam["patient_id"] = JsonParser.getString(futureVisitsArr[pos],"patient_s_id")
            requestParam["patient_doctor_ref_par_id"] = JsonParser.getString(futureVisitsArr[pos],"patient_doctor_ref_par_id")
        }

        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "get_patient_emr_url",
            requestParam,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    // A detached fragment drops the response, so startActivity is never called
                    // without a host.
                    if (context == null) return
                    val rObj = JsonParser.createObject(response)
                    val statusVal : Boolean = JsonParser.getBoolean(rObj, "status")
                    if(statusVal) {
                        val result = JsonParser.getObject(rObj,"result")
                        // The URL is parsed without an emptiness check, unlike getDateChangeUrl.
                        val url = Uri.parse(JsonParser.getString(result,"url"))
                        val intent = Intent(Intent.ACTION_VIEW, url)
                        startActivity(intent)
                    } else {
                        val error = JsonParser.getObject(rObj,"error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(error, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { _, _ -> }
                            .show()
                    }
                }

                // Transport errors are ignored here, and no message is shown.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, errorMessage: String) {
                }
            }
        )
    }

    /**
     * newInstance takes no arguments, so all state comes from AppManager and the server once the
     * view is created.
     */
    companion object {
        /**
         * Factory method that creates a new instance of this fragment.
         *
         * @return A new instance of fragment PatientsVisitsFragment.
         */
        fun newInstance() =
            PatientsVisitsFragment()
    }
}
