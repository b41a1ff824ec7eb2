/*
 * Shows the user's visits with paging and pull-to-refresh, acts on deep links that open a visit or
 * start a payment, and runs telehealth video calls with a waiting helper. getVisits posts
 * "get_visits_mobile" with a start index and a count of 50. The reply selects an
 * identity-validation or empty state, a list of visits, or a 15-second poll while visits are being
 * generated. A first page replaces the adapter data; later pages are appended. A video call goes
 * getVideoCallToken, then requestVideoCallPermission, then startVideoCall with the Jitsi Meet SDK,
 * and a local broadcast receiver sends the doctor a push when the user is alone in the room.
 */
package com.evvara.armed.fragments

import android.Manifest
import android.content.BroadcastReceiver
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
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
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
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.AppointmentListAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VisitActionButton
import com.evvara.armed.helpers.VolleyRequestHelper
import java.net.MalformedURLException
import java.net.URL
import java.time.temporal.ChronoUnit
import java.util.HashMap
import kotlin.concurrent.thread
import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo
import org.jitsi.meet.sdk.ParticipantsService
import org.json.JSONException
import org.json.JSONObject

private const val SHOW_VISIT_RECOMENMENDATION = "SHOW_VISIT_RECOMENMENDATION"

class AppointmentsFragment constructor(): Fragment() {
    private var currentView: View? = null
    var currContext: Context? = null
    private lateinit var appointmentList: RecyclerView
    private lateinit var appointmentsAdapter: AppointmentListAdapter
    /**
     * Set when the next page is requested. It is cleared only after a reply that carries a
     * non-empty list, so an empty or failed page leaves it set and blocks further page requests.
     */
    private var isLoadMore: Boolean = false

    private var reportingOfSymptoms: ConstraintLayout? = null
    private var waitingHelperCall: ConstraintLayout? = null
    private var waitingHelperCallAction: VisitActionButton? = null

    private var emptyData: EmptyView? = null
    private var bookNewVisit: Button? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var showBugImage: ImageView? = null
    private var showBugReport: Boolean = false
    /**
     * Three states for the current call: null means undecided, true means the push has been sent,
     * and false means another participant has been seen.
     */
    private var sendPushNotificationToDoctor: Boolean? = null

    private var locationListener: ((Int?) -> Unit)? = null
    private var visitGenerationHandler: Handler? = null

    private var videoCallRequiredPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    /**
     * Registered as a field initializer, so the launcher exists before the fragment is created. If
     * any permission is denied it returns without starting; only when every permission is granted
     * does the call start.
     */
    private val videoCallReqLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        permissions.entries.forEach {
            if(!it.value) {
                return@registerForActivityResult
            }
        }
        startVideoCall()
    }

    /**
     * Overwritten with "curr_date" on every successful reply.
     */
    var serverCurrDate = ""
    /**
     * Both deep-link targets stay set until getVisits finds the matching visit and acts on it;
     * then they are cleared along with deepLinkData.
     */
    var payForTaxPayerId = ""
    var openVisitId = ""

    /**
     * Filled only after a token reply, then used for the room name and for the doctor push
     * request.
     */
    private var videoCallVisitID = ""
    private var videoCallToken = ""

    /**
     * The index, within the current page, of the first visit dated before today; -1 means none
     * found yet. It is reset only when loading from 0, so a later page cannot mark a second
     * boundary.
     */
    private var pastVisitIndex = -1
    private var showVisitRecommendation = true

    companion object {
        fun newInstance(showVisitRecommendation:Boolean = true): AppointmentsFragment {
            val fragmentObject = AppointmentsFragment()
            val bundle = Bundle()
            bundle.putBoolean("SHOW_VISIT_RECOMENMENDATION", showVisitRecommendation)
            fragmentObject.arguments = bundle
            return fragmentObject
        }
    }

    override fun onAttach(context: Context) {
        currContext = context
        super.onAttach(context)
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_appointments, container, false)
        initView()
        return currentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            showVisitRecommendation = it.getBoolean("SHOW_VISIT_RECOMENMENDATION")
        }
    }

    private fun initView() {
        if(currContext != null && currentView != null) {
            val mainActivity = (activity as MainActivity)

            showBugImage = currentView!!.findViewById(R.id.show_bug_report)
            waitingHelperCall = currentView!!.findViewById(R.id.waiting_helper_call)
            reportingOfSymptoms = currentView!!.findViewById(R.id.reporting_of_symptoms)
            waitingHelperCallAction = currentView!!.findViewById(R.id.waiting_helper_call_action)
            emptyData = currentView!!.findViewById(R.id.empty_data)
            bookNewVisit = currentView!!.findViewById(R.id.book_new_visit)
            appointmentList = currentView!!.findViewById(R.id.appointments_list)
            refreshLayout = currentView!!.findViewById(R.id.swipe_refresh)

            // Deep-link values are taken only when getPrivacyPolicy returns true and deepLinkData
            // is non-empty. Only non-empty values are copied.
            if(AppManager.getInstance().getPrivacyPolicy(currContext!!) && AppManager.getInstance().deepLinkData.size > 0) {
                val deepLinkData = AppManager.getInstance().deepLinkData
                if(deepLinkData.containsKey("online_booking_payment_id") && deepLinkData["online_booking_payment_id"]!!.length > 0) {
                    payForTaxPayerId = deepLinkData["online_booking_payment_id"]!!
                }
                if(deepLinkData.containsKey("visit_id") && deepLinkData["visit_id"]!!.length > 0) {
                    openVisitId = deepLinkData["visit_id"]!!
                }
            }

            appointmentsAdapter = AppointmentListAdapter(this, this)
            appointmentList.adapter = appointmentsAdapter
            val llm = LinearLayoutManager(activity)
            appointmentList.layoutManager = llm

            appointmentList.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val scrollOffset = layoutManager.findFirstVisibleItemPosition()
                    val visibleItemCount = recyclerView.childCount
                    val total  = appointmentsAdapter.itemCount
                    val lastPosition = visibleItemCount + scrollOffset

                    // The request fires when the last child reaches the end of the adapter, no
                    // load is running, and the list has scrolled past its first item. A list that
                    // fits on screen never pages.
                    if(lastPosition == total && !isLoadMore && scrollOffset != 0) {
                        isLoadMore = true
                        // The next page starts at lastPosition; for example, first visible 40
                        // with 10 children gives lastPosition 50 == total, so from is 50.
                        getVisits(lastPosition)
                    }
                }
            })

            val dividerItemDecoration = DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(currContext!!, R.drawable.divider)!!)
            appointmentList.addItemDecoration(dividerItemDecoration)

            // Loads the first page as soon as the view is built.
            getVisits(0)

            // The spinner is hidden at once because getVisits shows its own loading state. A
            // refresh also allows the recommendation dialog again.
            refreshLayout!!.setOnRefreshListener {
                refreshLayout!!.isRefreshing = false
                showVisitRecommendation = true
                getVisits(0)
            }

            showBugImage!!.setOnClickListener {
                val mainActivity = (activity as MainActivity)
                mainActivity.pushFullScreenFragment(HelpUsFragment.newInstance("", true), true)
            }

            bookNewVisit!!.setOnClickListener {
                val mainActivity = (activity as MainActivity)
                mainActivity.pushBottomSheetFragment(BookVisitFragment.newInstance(), BookVisitFragment.TAG)
            }

            // Opens the symptoms sheet and posts "symptoms_reporting" with no parameters; the
            // reply is ignored.
            reportingOfSymptoms!!.setOnClickListener {
                mainActivity.closePopupFragment()
                mainActivity.pushBottomSheetFragment(SymptomsReportingFragment.newInstance(), CardsWalletsFragment.TAG)
                val params: MutableMap<String, String> = HashMap()
                VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "symptoms_reporting", params, null, currContext!!, R.id.main_activity_root, JSONObject(), object: VolleyRequestHelper.VolleyListener {
                    override fun onResponse(response: String) {}
                    override fun onErrorResponse(error: VolleyError, errorCode: Int, errorMsg: String) {}
                })
            }

            // Replaces any earlier handler. A "visitChange" notification reloads the list from the
            // start.
            AppManager.getInstance().notificationEvent = {
                if(it == "visitChange") {
                    getVisits(0)
                }
            }

            // A pending telehealth visit id shows a notice first; OK then requests the call token
            // for that visit.
            if(AppManager.getInstance().connectTelehealthVisitId != "") {
                MaterialAlertDialogBuilder(currContext!!)
                .setCancelable(false)
                .setTitle("Armed")
                .setMessage(getString(R.string.helper_connect_soon))
                .setNeutralButton(getString(R.string.dialog_ok)) { dialog, id ->
                    getVideoCallToken(AppManager.getInstance().connectTelehealthVisitId)
                }
                .show()
            }
        }
    }

    /**
     * from is the index of the first visit to fetch, in pages of 50. A value of 0 means a full
     * reload: it resets the past-visit marker and replaces the adapter data.
     */
    fun getVisits(from: Int) {
        val params: MutableMap<String, String> = HashMap()
        params["from"] = from.toString()
        params["count"] = "50"

        if(from == 0) {
            pastVisitIndex = -1
        }

        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "get_visits_mobile", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object: VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                // A reply that arrives after the fragment has lost its context is dropped,
                // including the refresh-state reset.
                if(context != null) {
                    val jsonObj = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(jsonObj, "status")) {
                        val result = JsonParser.getObject(jsonObj, "result")
                        val visitList = JsonParser.getJsonObjectsList(result, "visits")
                        val waitingVisitId = JsonParser.getString(result, "waiting_visit_id")
                        val helperVisitId = JsonParser.getString(result, "helper_visit_id")

                        // The refill flag is only ever raised to 1 here, never cleared.
                        if(JsonParser.getString(result, "is_prescription_refill_availble") == "1") {
                            AppManager.getInstance().isPrescriptionRefiillActive = 1
                        }

                        if (helperVisitId != "") {
                            switchToWaitingHelper(helperVisitId)
                        }

                        val validationStatus = JsonParser.getString(result, "validation_status")
                        serverCurrDate = JsonParser.getString(result, "curr_date")
                        val creditCardRegistered = JsonParser.getString(result, "is_credit_card_registred_login")

                        // The status is stored unless it is empty, "0" or "3".
                        if(validationStatus.isNotEmpty() && !validationStatus.equals("0") && !validationStatus.equals("3")) {
                            AppManager.getInstance().setValidationStatus(validationStatus)
                        }

                        // Unless validation is "1" or a card is registered, no list is shown, even
                        // if visits came back. This applies only on the first page. For example,
                        // "3" or "4" shows the pending text. "", "0", "2" or "5" then override it
                        // with the identity prompt and a button. Any other value keeps the
                        // empty-list text.
                        if(validationStatus != "1" && creditCardRegistered != "1") {
                            if(from == 0) {
                                emptyData!!.visibility = View.VISIBLE
                                emptyData!!.emptyMessageText!!.text = currContext!!.getString(R.string.empty_appointments_message)
                                refreshLayout!!.visibility = View.GONE

                                if(validationStatus == "3" || validationStatus == "4") {
                                    emptyData!!.emptyMessageText!!.text = currContext!!.getString(R.string.user_status_pending)
                                }

                                when(validationStatus) {
                                    "", "0", "2", "5" -> {
                                        emptyData!!.emptyMessageText!!.text = currContext!!.getString(R.string.ident_dialog_text)
                                        emptyData!!.messageButton!!.visibility = View.VISIBLE
                                        emptyData!!.messageButton!!.text = getString(R.string.pass_it_now)
                                        emptyData!!.messageButton!!.setOnClickListener {
                                            // Face validation needs a profile picture, so without
                                            // one the user only gets an explanation.
                                            if(!AppManager.getInstance().hasProfilePicture(currContext!!)) {
                                                MaterialAlertDialogBuilder(currContext!!)
                                                    .setCancelable(false)
                                                    .setMessage(currContext!!.getString(R.string.validation_cant_done))
                                                    .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { dialog, id -> }
                                                    .show()
                                            } else {
                                                val mainActivity = (activity as MainActivity)
                                                mainActivity.pushFullScreenFragment(FaceRecognitionFragment.newInstance())
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (visitList.isNotEmpty()) {
                            // Today's midnight in epoch seconds. A visit late yesterday counts as
                            // past, while one earlier today does not.
                            val currTime = AppManager.getInstance().getCurrTime().truncatedTo(ChronoUnit.DAYS)
                            val currEpochDateTime = AppManager.getInstance().getEpochSecond(currTime)
                            val visits = arrayListOf<JSONObject>()
                            refreshLayout!!.visibility = View.VISIBLE

                            for(i in 0 until visitList.size) {
                                try {
                                    val visitObject = visitList[i]
                                    val visitDate = JsonParser.getString(visitObject, "v_start")
                                    val visitTime = AppManager.getInstance().getTime(visitDate)
                                    val currVisitEpochDateTime = AppManager.getInstance().getEpochSecond(visitTime)

                                    // Marks the first past visit with a "Past visits" title,
                                    // except when it is the very first row.
                                    if(pastVisitIndex == -1 && currVisitEpochDateTime < currEpochDateTime) {
                                        pastVisitIndex = i
                                        if(pastVisitIndex != 0) {
                                            visitObject.put("show_title", currContext!!.getString(R.string.past_visits))
                                        }
                                    }
                                    if(from == 0 && i == 0) {
                                        visitObject.put("show_help_us", currContext!!.getString(R.string.past_visits))
                                    }

                                    visits.add(visitObject)
                                    
                                    val taxPayerId = JsonParser.getString(visitObject, "tax_payer_id")
                                    val visitId = JsonParser.getString(visitObject, "id")
                                    // Payment state is computed per visit with the same rule the
                                    // detail screen uses for its pay button.
                                    val paymentInfo = PaymentInfo()
                                    (activity as MainActivity).getPaymentInfo(visitObject, paymentInfo)
                                    val goToPayment = !paymentInfo.havePendingPayment && paymentInfo.showPayButton && paymentInfo.paymentSum > 0 && paymentInfo.paymentServiceIds.size > 0

                                    // A payment deep link matches on tax_payer_id. A visit that
                                    // can be, but is not yet, checked in is checked in first, with
                                    // the list hidden. Success opens the detail if payment is due,
                                    // then reloads after 1.5 s. Failure with payment due shows the
                                    // list again. Otherwise, with payment due, the detail opens
                                    // directly.
                                    if(payForTaxPayerId != "") {
                                        if(taxPayerId == payForTaxPayerId) {
                                            if (paymentInfo.canCheckIn && !paymentInfo.checkedIn) {
                                                refreshLayout!!.visibility = View.GONE
                                                payForTaxPayerId = ""
                                                AppManager.getInstance().checkInVisit(requireContext(), visitObject, false, goToPayment) { checkedIn ->
                                                    if (checkedIn != null && checkedIn == 1) {
                                                        if (goToPayment) {
                                                            (activity as MainActivity).pushFullScreenFragment(AppointmentDetailFragment.newInstance(visitObject.toString()))
                                                            AppManager.getInstance().deepLinkData = hashMapOf()
                                                        }

                                                        // The sleep runs off the UI thread, and the reload
                                                        // is posted back to it only if the fragment still
                                                        // has an activity.
                                                        thread(start = true) {
                                                            Thread.sleep(1500)
                                                            activity?.runOnUiThread {
                                                                getVisits(0)
                                                            }
                                                        }
                                                    } else if (goToPayment) {
                                                        refreshLayout!!.visibility = View.VISIBLE
                                                    }
                                                }
                                            } else if (goToPayment) {
                                                (activity as MainActivity).pushFullScreenFragment(AppointmentDetailFragment.newInstance(visitObject.toString()))
                                                payForTaxPayerId = ""
                                                AppManager.getInstance().deepLinkData = hashMapOf()
                                            }
                                        }
                                    }

                                    // A visit deep link opens the matching visit's detail once,
                                    // then clears the target.
                                    if(openVisitId != "" && visitId == openVisitId) {
                                        (activity as MainActivity).pushFullScreenFragment(AppointmentDetailFragment.newInstance(visitObject.toString()))
                                        openVisitId = ""
                                        AppManager.getInstance().deepLinkData = hashMapOf()
                                    }

                                    // Only ids longer than 7 characters register reminders. The
                                    // text after the seventh character must parse as an Int for
                                    // the notification id.
                                    if((visitId.isNotEmpty() || !visitId.isBlank()) && visitId.length > 7) {
                                        AppManager.getInstance().registerVisitNotifications(currContext!!, visitId.substring(7).toInt(), visitDate)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            // Visits arrived, so any pending generation poll is cancelled.
                            if(visitGenerationHandler != null) {
                                visitGenerationHandler!!.removeCallbacksAndMessages(null)
                            }

                            // When a payment deep link is still set after a full reload, no visit
                            // consumed it, so the user is sent to the online doctors tab instead.
                            if (from > 0) {
                                appointmentsAdapter.addData(visits)
                            } else {
                                appointmentsAdapter.reloadData(visits)
                                emptyData!!.visibility = View.GONE
                                if (payForTaxPayerId != "") {
                                    AppManager.getInstance().doctorTabTag = "get_online_hospital_doctors"
                                    (activity as MainActivity).navigateToMenu("doctors")
                                    payForTaxPayerId = ""
                                }
                            }
                            isLoadMore = false
                            // Set after the data so the adapter receives the waiting visit id from
                            // this reply.
                            appointmentsAdapter.waitingVisitId = waitingVisitId
                        } else {
                            if(from == 0) {
                                emptyData!!.visibility = View.VISIBLE
                                emptyData!!.emptyMessageText!!.text = currContext!!.getString(R.string.empty_appointments_message)
                                refreshLayout!!.visibility = View.GONE
                            }

                            // While the server reports visits in generation, the list stays hidden
                            // and getVisits(0) runs again after 15 s. This repeats until visits
                            // arrive or the fragment is destroyed.
                            val visitInGeneration = JsonParser.getInt(result, "in_generation_scheduled")
                            if(visitInGeneration == 1) {
                                refreshLayout!!.visibility = View.GONE
                                visitGenerationHandler = Handler(Looper.getMainLooper())
                                visitGenerationHandler?.postDelayed({
                                    try {
                                        getVisits(0)
                                    } catch (e: Exception) {
                                    }
                                }, 15000)
                                emptyData!!.emptyMessageText!!.text = currContext!!.getString(R.string.visits_in_generation)
                            }
                        }

                        // Only a first-page load with the flag set shows the server's
                        // recommendation. Continue opens visit registration of that type.
                        if(from == 0 && showVisitRecommendation) {
                            val recommendationType = JsonParser.getString(result, "recommendation_type")
                            val recommendationText = JsonParser.getString(result, "recommendation_text")
                            if(recommendationType.length > 0) {
                                val bookForUserDialog = MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(recommendationText)
                                .setPositiveButton(getString(R.string.continue_text)) { dialog, id ->
                                    dialog.dismiss()
                                    (activity as MainActivity).closePopupFragment()
                                    (activity as MainActivity).openRegisterVisit(recommendationType)
                                }
                                // An emergency recommendation has no cancel button, so Continue is
                                // the only way out.
                                if(recommendationType != "emergency_visit") {
                                    bookForUserDialog.setNegativeButton(getString(R.string.cancel)) { dialog, id ->
                                        dialog.dismiss()
                                        (activity as MainActivity).closePopupFragment()
                                    }
                                }
                                bookForUserDialog.show()
                            }
                        }
                    } else {
                        val errorObj = JsonParser.getObject(jsonObj, "error")
                        MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setTitle("Armed")
                        .setMessage(JsonParser.getString(errorObj, "errorMessage"))
                        .setNeutralButton(currContext!!.getString(R.string.dialog_ok)) { dialog, id -> }
                        .show()
                    }

                    // Stops the pull-to-refresh spinner after any reply handled while attached.
                    refreshLayout!!.isRefreshing = false
                }
            }
            // On a network error only the spinner is reset, and no dialog is shown.
            override fun onErrorResponse(error: VolleyError, errorCode: Int, errorMsg: String) {
                refreshLayout!!.isRefreshing = false
            }
        })
    }

    // --- Visits list end ---

    // --- Waiting helper call start --- //

    private fun switchToWaitingHelper(helperVisitId: String) {
        waitingHelperCall!!.visibility = View.VISIBLE
        reportingOfSymptoms!!.visibility = View.GONE

        val buttonDrawable: Drawable = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.rounded_corner)!!
        var wrapDrawable = DrawableCompat.wrap(buttonDrawable)
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(ArmedApplication.context!!, R.color.blue));
        waitingHelperCallAction!!.background = buttonDrawable

        waitingHelperCallAction!!.visitActionLabel.text = getString(R.string.start_video_chat)
        waitingHelperCallAction!!.visitActionIcon.visibility = View.VISIBLE
        waitingHelperCallAction!!.visitActionIcon.setImageResource(R.drawable.video_chat)
        ImageViewCompat.setImageTintList(
            waitingHelperCallAction!!.visitActionIcon,
            ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
        )

        waitingHelperCallAction!!.setOnClickListener {
            getVideoCallToken(helperVisitId)
        }
    }

    /**
     * Clears the pending telehealth id first so the initView notice does not repeat. It also
     * clears the call fields, so a failed request leaves no stale room or token.
     */
    fun getVideoCallToken(visitID: String) {
        AppManager.getInstance().connectTelehealthVisitId = ""
        videoCallVisitID = ""
        videoCallToken = ""

        val params: MutableMap<String, String> = HashMap()
        params["visitID"] = visitID
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "generate_visit_token", params, null, currContext!!, R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object: VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                if(context != null) {
                    val jsonObj = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(jsonObj, "status")) {
                        val result = JsonParser.getObject(jsonObj, "result")
                        val token = JsonParser.getString(result, "token")
                        videoCallVisitID = visitID
                        videoCallToken = token
                        requestVideoCallPermission()
                    } else {
                        val errorObj = JsonParser.getObject(jsonObj, "error")
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false)
                            .setTitle("Armed")
                            .setMessage(JsonParser.getString(errorObj, "errorMessage"))
                            .setNeutralButton(getString(R.string.dialog_ok)) { dialog, id -> }
                            .show()
                    }
                }
            }
            override fun onErrorResponse(error: VolleyError, errorCode: Int, errorMsg: String) {}
        })
    }

    /**
     * With both permissions granted, the call starts at once. Otherwise an explanation dialog
     * appears: Agree launches the system request, the privacy button opens the policy page in the
     * current language and then shows this dialog again, and Cancel does nothing.
     */
    private fun requestVideoCallPermission() {
        if(cameraAudioPermissionsGranted()) {
            startVideoCall()
        } else {
            val scale = currContext!!.resources.displayMetrics.density
            val padding = (20 * scale).toInt()
            val forgotTextView = TextView(ArmedApplication.context)
            forgotTextView.text = getString(R.string.video_call_permission_necessary)
            forgotTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            forgotTextView.setTypeface(null, Typeface.BOLD)
            forgotTextView.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.black))
            forgotTextView.setPadding(padding, padding, padding, padding)

            MaterialAlertDialogBuilder(currContext!!)
            .setCancelable(false)
            .setCustomTitle(forgotTextView)
            .setMessage(getString(R.string.video_call_permission_necessary_content))
            .setPositiveButton(getString(R.string.agree1)) { dialog, id ->
                videoCallReqLauncher.launch(videoCallRequiredPermissions)
            }
            .setNeutralButton(getString(R.string.privacy_policy)) { dialog, id ->
                try {
                    val privacyPolicyURL = "http://corporate.clinic-portal.example/\$lang\$/privacy-policy".replace("\$lang\$", AppManager.getInstance().language)
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyURL)))
                } catch (e: Exception) {}
                requestVideoCallPermission()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, id -> }
            .show()
        }
    }

    /**
     * The display name and subject are the stored first and last name separated by a newline. The
     * room is the visit id. Local recording, invites, picture-in-picture and the prejoin page are
     * turned off, and the call starts with audio and video on.
     */
    private fun startVideoCall() {
        val pref: SharedPreferences = currContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        val userInfoName = pref.getString("firstName", "") + "\n" + pref.getString("lastName", "")
        var serverURL: URL? = null
        try {
            serverURL = URL("https://video.clinic-portal.example")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        val userInfo = JitsiMeetUserInfo()
        userInfo.displayName = userInfoName
        userInfo.email = pref.getString("email", "")

        serverURL?.let {
            val conferenceOptions = JitsiMeetConferenceOptions.Builder()
                .setRoom(videoCallVisitID)
                .setToken(videoCallToken)
                .setServerURL(it)
                .setSubject(userInfoName)
                .setUserInfo(userInfo)
                .setFeatureFlag("localRecording.disable", true)
                .setFeatureFlag("invite.enabled", false)
                .setFeatureFlag("pip.enabled", false)
                .setFeatureFlag("prejoinpage.enabled", false)
                .setAudioMuted(false)
                .setVideoMuted(false)
                .setAudioOnly(false)
                .build()
            // Resetting this lets the first solo moment of this call trigger the doctor push.
            sendPushNotificationToDoctor = null
            JitsiMeetActivity.launch(currContext!!, conferenceOptions)

            // The receiver is registered on every call start, replacing any earlier registration,
            // and unregistered in onDestroy.
            registerForBroadcastMessages()
        }
    }

    /**
     * Listens to every SDK broadcast type. Unregistering first keeps at most one registration of
     * this receiver.
     */
    private fun registerForBroadcastMessages() {
        val intentFilter = IntentFilter()
        for (type in BroadcastEvent.Type.values()) {
            intentFilter.addAction(type.action)
        }

        LocalBroadcastManager.getInstance(activity as MainActivity).unregisterReceiver(broadcastReceiver)
        LocalBroadcastManager
            .getInstance(activity as MainActivity)
            .registerReceiver(broadcastReceiver, intentFilter)
    }

    private fun onBroadcastReceived(intent: Intent?) {
        intent?.let {
            val event = BroadcastEvent(intent)
            when (event.type) {
                // The participant list comes back through the PARTICIPANTS_INFO_RETRIEVED case
                // below, so this callback stays empty.
                BroadcastEvent.Type.CONFERENCE_JOINED, BroadcastEvent.Type.PARTICIPANT_JOINED -> {
                    ParticipantsService.getInstance()?.retrieveParticipantsInfo { listPeer -> }
                }
                BroadcastEvent.Type.PARTICIPANTS_INFO_RETRIEVED -> {
                    if (event.data["participantsInfo"] != null && event.data["participantsInfo"] is String) {
                        var participantsInfo = (event.data["participantsInfo"]) as String
                        // Map-style text is turned into JSON by quoting keys and values. For
                        // example "[{id=1, name=A}]" becomes "[{\"id\":\"1\", \"name\":\"A\"}]",
                        // and "}, {" between objects is restored. The "php?s=" replacement undoes
                        // the quoting that the "=" step adds inside such addresses.
                        if(!participantsInfo.startsWith("[{\"")) {
                            participantsInfo = participantsInfo.replace("{", "{\"").replace("=", "\":\"").replace(", ", "\", \"").replace("}", "\"}").replace("php?s\":\"", "php?s=").replace("\", \"{", ", {")
                        }
                        val participantsList = JsonParser.getJsonObjectsList(participantsInfo)
                        // A list with one participant means the user is alone, so the doctor is
                        // notified once per call. Two or more set the flag to false, so a later
                        // solo moment does not notify.
                        if(participantsList.size == 1) {
                            if(sendPushNotificationToDoctor == null) {
                                sendPushNotificationToDoctor = true
                                var params: MutableMap<String, String> = HashMap()
                                params["visit_id"] = videoCallVisitID
                                VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "send_push_notification_to_doctor", params, null, currContext!!, R.id.main_activity_root, JSONObject(), object: VolleyRequestHelper.VolleyListener {
                                    override fun onResponse(response: String) {}
                                    override fun onErrorResponse(error: VolleyError, errorCode: Int, errorMsg: String) {}
                                })
                            }
                        } else if(participantsList.size > 1) {
                           sendPushNotificationToDoctor = false
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private val broadcastReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onBroadcastReceived(intent)
        }
    }

    /**
     * Stops the generation poll and removes the call receiver before the fragment goes away.
     */
    override fun onDestroy() {
        if(visitGenerationHandler != null) {
            visitGenerationHandler!!.removeCallbacksAndMessages(null)
        }
        LocalBroadcastManager
            .getInstance(activity as MainActivity)
            .unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    /**
     * Returns true only when every permission in the list, camera and microphone, is granted.
     */
    private fun cameraAudioPermissionsGranted(): Boolean {
        for (permission in videoCallRequiredPermissions) {
            if (ContextCompat.checkSelfPermission(currContext!!, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
