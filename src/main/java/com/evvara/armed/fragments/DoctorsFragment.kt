/*
 * Lists doctors or medical institutions for booking and drives the family-doctor change. The mode
 * field picks the flow. "visitDoctors" loads get_doctors_list. "bookDoctors" first loads hospitals
 * through getBookigMIs, then one hospital's doctors through getDoctors with an id or a tax id.
 * "changeFamilyDoctor" loads get_family_doctors from a debounced search box. onCreate copies the
 * arguments into fields before onCreateView calls initView, which binds the views, wires the tab,
 * back, search and specialization listeners and starts the first request. Both requests share
 * pendingRequest, the cached specialization lists, selectedSpec and the hospital id fields, and
 * the adapters are given this fragment.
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
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.DoctorsListAdapter
import com.evvara.armed.adapters.MIListAdapter
import com.evvara.armed.adapters.SpecsListAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

/**
 * Argument keys. newInstance and onCreate use the same strings, written as literals.
 */
private const val MODE = "MODE"
private const val VISIT_MODE = "VISIT_MODE"
private const val CLOSE_ON_BACK = "CLOSE_ON_BACK"
private const val AUTO_SELECT_ONE_MI = "AUTO_SELECT_ONE_MI"
private const val ASSISTANT = "ASSISTANT"

class DoctorsFragment : Fragment() {

    private lateinit var specsList: MaterialAutoCompleteTextView
    private lateinit var search: TextInputEditText
    private lateinit var searchLayout: TextInputLayout
    var titleInfo: ConstraintLayout? = null
    var titleName: TextView? = null
    private lateinit var title: ConstraintLayout
    var currContext : Context? = null
    private var currentView : View? = null
    private lateinit var emptyData: EmptyView
    private lateinit var doctorsList: RecyclerView
    private lateinit var miList: RecyclerView
    private lateinit var visited : ConstraintLayout
    private lateinit var onlineBooking : ConstraintLayout
    private lateinit var visitedLabel: TextView
    private lateinit var onlineBookingLabel: TextView
    private lateinit var goBack : ImageView

    private lateinit var doctorsAdapter: DoctorsListAdapter
    private lateinit var miAdapter: MIListAdapter
    private lateinit var specsAdapter: SpecsListAdapter

    /**
     * Copied from each hospital-list response. A value of "0" in telehealth mode brings up the
     * one-time warning.
     */
    var recommendTelemedicineCall = "0"
    /**
     * The hospital the user picked or the one auto-selected; an empty object means none is chosen.
     * Its service_id and department_id go into hospital doctor requests.
     */
    var selecedHospital: JSONObject = JSONObject()
    /**
     * Paging guard for the doctors list. It is true while a next page is loading, and it is set
     * true again after an empty page so that scrolling asks for no more.
     */
    var isMIDoctorsLoadMore = false
    /**
     * Set by getDoctors for the hospital whose doctors are shown. Both this and hospitalTaxId
     * empty means the general or family list is shown.
     */
    private var hospitalId = ""
    private var hospitalTaxId = ""
    /**
     * One of "visitDoctors", "bookDoctors" or "changeFamilyDoctor". The tab clicks and the back
     * button switch it.
     */
    var mode = "visitDoctors" // bookDoctors
    /**
     * Picks the registration_mode of the hospital list and what miSeleced does. Values seen here
     * are "telehealth", "telehealth_with_helper", "home_visit", "laboratory_visit" or empty.
     */
    var visitMode = ""
    /**
     * Cleared when a loaded family doctor has specialization code 1, 16 or 31; showChangeDoctor
     * reads it.
     */
    var showChangeFamilyDoctor = true
    /**
     * The chosen specialization row. Both requests send its id as specializationId, including the
     * id "all" of the added "all" row.
     */
    private var selectedSpec: JSONObject = JSONObject()
    private var autoSelectOneMI = true
    var assistant = false

    private var hospitalSpecs = ArrayList<JSONObject>()
    private var docSpecs = ArrayList<JSONObject>()
    /**
     * True from the start of a list request until its response or error arrives. Only the two tab
     * clicks check it.
     */
    private var pendingRequest = false

    companion object {
        /**
         * Every option goes into the fragment arguments, which onCreate reads back into the
         * fields.
         */
        fun newInstance(
            mode : String,
            visitMode : String = "",
            closeOnBack : Boolean = false,
            assistant : Boolean = false,
            autoSelectOneMI : Boolean = true
        ) : DoctorsFragment {
            val frag = DoctorsFragment()
            val bundle = Bundle()
            bundle.putString("MODE", mode)
            bundle.putString("VISIT_MODE", visitMode)
            bundle.putBoolean("CLOSE_ON_BACK", closeOnBack)
            bundle.putBoolean("ASSISTANT", assistant)
            bundle.putBoolean("AUTO_SELECT_ONE_MI", autoSelectOneMI)
            frag.arguments = bundle
            return frag
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        // The view does not exist yet at attach time, so initView finds currentView null and
        // returns; onCreateView calls it again.
        initView()
    }
    /**
     * When true, backing out of the hospital list in home or telehealth visits only closes the
     * popup instead of reopening BookVisitFragment.
     */
    var clsoeOnBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            bundle.getString("MODE")?.let {
                mode = it
            }
            bundle.getString("VISIT_MODE")?.let {
                visitMode = it
            }
            clsoeOnBack = bundle.getBoolean("CLOSE_ON_BACK")
            assistant = bundle.getBoolean("ASSISTANT")
            // If arguments exist but lack this key, getBoolean yields false. With no arguments at
            // all, the field keeps its default of true.
            autoSelectOneMI = bundle.getBoolean("AUTO_SELECT_ONE_MI")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_doctors, container, false)
        initView()
        return currentView
    }

    private fun initView()
    {
        // Everything below runs only when both the context and the inflated view exist.
        currContext?.let { context ->
            currentView?.let {
                val main = activity as MainActivity
                specsList = it.findViewById(R.id.specs_list)
                search = it.findViewById(R.id.search)
                searchLayout = it.findViewById(R.id.search_layout)
                title = it.findViewById(R.id.title)
                emptyData = it.findViewById(R.id.empty_data)
                doctorsList = it.findViewById(R.id.doctors_list)
                miList = it.findViewById(R.id.mi_list)
                titleInfo = it.findViewById(R.id.title_info)
                titleName = it.findViewById(R.id.title_name)
                visited = it.findViewById(R.id.visited)
                goBack = it.findViewById(R.id.go_back)
                onlineBooking = it.findViewById(R.id.online_booking)
                visitedLabel = it.findViewById(R.id.visited_label)
                onlineBookingLabel = it.findViewById(R.id.online_booking_label)
                var layoutManager = LinearLayoutManager(activity as Context)
                doctorsList.layoutManager = layoutManager
                var dividerItemDecoration = DividerItemDecoration(
                    getContext(),
                    DividerItemDecoration.VERTICAL
                )
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider)!!)
                doctorsAdapter = DoctorsListAdapter(this)
                doctorsList.adapter = doctorsAdapter
                doctorsList.addItemDecoration(dividerItemDecoration)
                // Family-doctor change: the search box is shown, the tab buttons are hidden, and
                // the list loads only from search text.
                if (mode == "changeFamilyDoctor") {
                    searchLayout.visibility = View.VISIBLE
                    titleName!!.text = currContext!!.getString(R.string.change_family_doctor)
                    visited.visibility = View.GONE
                    onlineBooking.visibility = View.GONE

                    // Debounce: each edit cancels the pending timer and schedules a new one, so a
                    // request goes out only after the text has stayed unchanged for DELAY. A
                    // cancelled Timer cannot schedule again, hence the new instance. The task runs
                    // on the Timer's own thread, not on the main thread.
                    search.addTextChangedListener(object : TextWatcher {
                        private val DELAY: Long = 1000 // milliseconds
                        private var timer = Timer()
                        override fun afterTextChanged(s: Editable?) {
                            timer.cancel()
                            timer = Timer()
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    getDoctors(search = s.toString())
                                }
                            }, DELAY)
                        }
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    })
                }
                layoutManager = LinearLayoutManager(activity as Context)
                dividerItemDecoration = DividerItemDecoration(
                    getContext(),
                    DividerItemDecoration.VERTICAL
                )
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider)!!)
                miAdapter = MIListAdapter(this)
                miList.layoutManager = layoutManager
                miList.adapter = miAdapter
                miList.addItemDecoration(dividerItemDecoration)
                // Paging applies only to the family list or to a hospital's doctors, which are the
                // only requests that send "from".
                doctorsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if ((mode == "changeFamilyDoctor" || (hospitalId.isNotEmpty() && hospitalId.isNotBlank()) || (hospitalTaxId.isNotEmpty() && hospitalTaxId.isNotBlank()))) {
                            val visibleItemCount = recyclerView.childCount
                            val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            val totalItemCount = doctorsAdapter.itemCount
                            // True when the last adapter item is on screen. Example: with 40
                            // items, first visible 32 and 8 children, 32 + 8 = 40, so the next
                            // request asks from "40".
                            if (visibleItemCount + firstVisibleItemPosition == totalItemCount) {
                                // The position check skips paging when the whole list fits from
                                // the top. The flag stops a second request before the first one
                                // answers.
                                if (!isMIDoctorsLoadMore && firstVisibleItemPosition != 0) {
                                    isMIDoctorsLoadMore = true
                                    val str =
                                        if (mode == "changeFamilyDoctor") search.text.toString() else ""
                                    // hospitalId is passed as the id argument, so getDoctors sends
                                    // it in preference to the tax id when both are set.
                                    getDoctors(hospitalId, hospitalTaxId, totalItemCount.toString(), str)
                                }
                            }
                        }
                    }
                })
                // Switches from the booking tab back to visited doctors. The tap is ignored unless
                // the mode is booking and no request is pending.
                visited.setOnClickListener {
                    if (mode == "bookDoctors" && !pendingRequest) {
                        emptyData.visibility = View.GONE
                        miList.visibility = View.GONE
                        onlineBooking.setBackgroundTintList(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    ArmedApplication.context!!,
                                    R.color.white
                                )
                            )
                        )
                        visited.setBackgroundTintList(
                            ColorStateList.valueOf(
                            ContextCompat.getColor(ArmedApplication.context!!, R.color.light_blue)
                            ))
                        visitedLabel.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))
                        mode = "visitDoctors"
                        getDoctors()
                    }
                }
                // Switches to the booking tab and loads the hospital list, under the same
                // pending-request rule as the visited tab.
                onlineBooking.setOnClickListener {
                    if (mode == "visitDoctors" && !pendingRequest) {
                        emptyData.visibility = View.GONE
                        doctorsList.visibility = View.GONE
                        visited.setBackgroundTintList(
                            ColorStateList.valueOf(
                            ContextCompat.getColor(ArmedApplication.context!!, R.color.white)
                            ))
                        onlineBooking.setBackgroundTintList(
                            ColorStateList.valueOf(
                            ContextCompat.getColor(ArmedApplication.context!!, R.color.light_blue)
                            ))
                        visitedLabel.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.mid_gray))
                        mode = "bookDoctors"
                        getBookigMIs()
                    }
                }

                goBack.setOnClickListener {
                    // Turned off so the hospital list that back leads to is not skipped again by
                    // auto-selecting its only hospital.
                    autoSelectOneMI = false
                    specsList.visibility = View.GONE
                    AppManager.getInstance().hideKeyboard(currentView)
                    // Outside home and telehealth visits, back returns to BookVisitFragment. In
                    // those two modes it goes from a hospital's doctors to the hospital list, and
                    // from the hospital list to BookVisitFragment unless clsoeOnBack is set.
                    if (visitMode !="home_visit" && visitMode !="telehealth") {
                        (activity as MainActivity).closePopupFragment()
                        (activity as MainActivity)
                            .pushBottomSheetFragment(
                                BookVisitFragment.newInstance() as BottomSheetDialogFragment,
                                BookVisitFragment.TAG
                            )
                    } else if (hospitalId == "") {
                        (activity as MainActivity).closePopupFragment()
                        if (!clsoeOnBack) {
                            (activity as MainActivity)
                                .pushBottomSheetFragment(
                                    BookVisitFragment.newInstance() as BottomSheetDialogFragment,
                                    BookVisitFragment.TAG
                                )
                        }
                    } else {
                        emptyData.visibility = View.GONE
                        titleName!!.text = ""
                        titleName!!.visibility = View.GONE
                        doctorsList.visibility = View.GONE
                        hospitalTaxId = ""
                        hospitalId = ""
                        mode = "bookDoctors"
                        getBookigMIs()
                    }
                }

                // Deep-link entry: a non-empty online_booking_payment_id becomes the hospital tax
                // id, but only when getPrivacyPolicy returns true. The link data and the tab tag
                // are both cleared, so each is used once.
                if (AppManager.getInstance().doctorTabTag == "get_online_hospital_doctors") {
                    if (AppManager.getInstance().getPrivacyPolicy(currContext!!) && AppManager.getInstance().deepLinkData.size > 0) {
                        val deeplinkData = AppManager.getInstance().deepLinkData
                        if (deeplinkData.containsKey("online_booking_payment_id") && deeplinkData["online_booking_payment_id"]!!.length > 0) {
                            hospitalTaxId = deeplinkData["online_booking_payment_id"]!!
                            AppManager.getInstance().deepLinkData = hashMapOf()
                        }
                    }
                    AppManager.getInstance().doctorTabTag = ""
                }

                // A tax id opens that hospital's doctors directly in booking mode, with the
                // booking tab highlighted.
                if (hospitalTaxId != "") {
                    emptyData.visibility = View.GONE
                    doctorsList.visibility = View.GONE
                    visited.setBackgroundTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.white
                    )))
                    onlineBooking.setBackgroundTintList(
                        ColorStateList.valueOf(
                        ContextCompat.getColor(ArmedApplication.context!!, R.color.light_blue)
                        ))
                    visitedLabel.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.mid_gray))
                    mode = "bookDoctors"
                    getDoctors("", hospitalTaxId)
                } else if (mode == "bookDoctors") {
                    getBookigMIs()
                }
                else if (mode == "changeFamilyDoctor") {
                    // Family-doctor change with a server message shows only that message.
                    // Otherwise nothing loads until search text is typed.
                    if (AppManager.getInstance().changeAttachmentMessage != "") {
                        emptyData.visibility = View.VISIBLE
                        doctorsList.visibility = View.GONE
                        emptyData.emptyMessageText!!.text = AppManager.getInstance().changeAttachmentMessage
                    }
                } else {
                    getDoctors()
                }

                // Picking a specialization reloads the hospital list while booking with no
                // hospital chosen. Otherwise it calls getDoctors with the chosen hospital's id,
                // which falls back to the mode's own list when that id is empty.
                specsList.setOnItemClickListener { _, _, position, _ ->
                    AppManager.getInstance().hideKeyboard(currentView)
                    selectedSpec = specsAdapter.getItem(position)
                    val mi = JsonParser.getString(selecedHospital, "id")
                    if (mode == "bookDoctors" && mi == "") {
                        getBookigMIs()
                    } else {
                        getDoctors(mi)
                    }
                }

                // Together with threshold 0, set when the adapter is filled, focus or a tap opens
                // the full dropdown without any typing.
                specsList.setOnFocusChangeListener { _, b ->
                    if(b) {
                        specsList.showDropDown()
                    }
                }

                specsList.setOnClickListener {
                    specsList.showDropDown()
                }
            }
        }
    }

    /**
     * Loads the hospitals that take online booking for the current visitMode, filtered by the
     * chosen specialization. Any visitMode not listed maps to "lab_test".
     */
    private fun getBookigMIs() {
        pendingRequest = true
        val body = HashMap<String, String>()
        body["registration_mode"] = when(visitMode) {
            "telehealth" -> { "telemedicine_visit" }
            "telehealth_with_helper" -> { "telemedicine_visit_with_helper" }
            "home_visit" -> { "home_visit" }
            else -> { "lab_test" }
        }
        val specId = JsonParser.getString(selectedSpec, "id")
        if (specId.count() > 0) {
            body["specializationId"] = specId
        }
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "get_online_hospitals",
            body, null, currContext!!, R.id.main_activity_root,
            JSONObject(mapOf(Pair("showLoading", 1))),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    pendingRequest = false
                    // The fragment may be detached by the time the response arrives; then the
                    // response is dropped.
                    if (context != null) {
                        val jsonObject = JsonParser.createObject(response)
                        if (JsonParser.getBoolean(jsonObject, "status")) {
                            val result = JsonParser.getObject(jsonObject, "result")
                            val doctors = JsonParser.getJsonObjectsList(
                                JsonParser.getString(
                                    result,
                                    "hospitals"
                                )
                            )
                            // Hospital specializations are read only until a non-empty list
                            // arrives, and the "all" row is put first.
                            if (hospitalSpecs.size == 0) {
                                hospitalSpecs = JsonParser.getJsonObjectsList(
                                    JsonParser.getString(
                                        result,
                                        "specializations"
                                    )
                                )
                                if (hospitalSpecs.size > 0) {
                                    hospitalSpecs.add(0, JSONObject(mapOf(Pair("id", "all"), Pair("text", getString(R.string.all)))))
                                }
                            }

                            // Emptied so that the next getDoctors response reads the doctor
                            // specializations afresh.
                            docSpecs = arrayListOf()
                            var defaultSpecSelected = ""

                            // Maps the server's default specialization id to its text. The last
                            // matching row wins, and an id with no match leaves the text empty.
                            val defaultSpec = JsonParser.getString(result, "default_specialization")
                            if (defaultSpec != "") {
                                for (spec in hospitalSpecs) {
                                    if (JsonParser.getString(spec, "id") == defaultSpec) {
                                        defaultSpecSelected = JsonParser.getString(spec, "text")
                                    }
                                }
                            }

                            // Assistants get no dropdown; the default specialization's text
                            // becomes the title instead.
                            if (!assistant && hospitalSpecs.size > 0) {
                                specsAdapter =
                                    SpecsListAdapter(
                                        currContext!!,
                                        R.layout.item_custom_row,
                                        hospitalSpecs
                                    )
                                specsList.threshold = 0
                                specsList.setAdapter(specsAdapter)
                                specsList.visibility = View.VISIBLE
                                // The default applies only when this request sent no
                                // specialization. It becomes selectedSpec, so later requests send
                                // its id.
                                if (defaultSpecSelected.isNotEmpty() && specId.isNullOrEmpty()) {
                                    specsList.setText(defaultSpecSelected, true)
                                    selectedSpec = JSONObject(
                                        mapOf(Pair("id", defaultSpec), Pair("text", defaultSpecSelected))
                                    )
                                }
                            } else {
                                if (assistant && defaultSpecSelected.isNotEmpty()) {
                                    titleName!!.text = defaultSpecSelected
                                }
                                specsList.visibility = View.GONE
                            }

                            if (!doctors.isEmpty()) {
                                // A single hospital is entered directly when auto-selection is on,
                                // except in home and telehealth visits, where the list is always
                                // shown.
                                if (autoSelectOneMI && doctors.size == 1 && visitMode !="home_visit" && visitMode !="telehealth") {
                                    selecedHospital = doctors[0]
                                    miSeleced(selecedHospital, true)
                                } else {
                                    selecedHospital = JSONObject()
                                    miAdapter.reloadData(doctors)
                                    miList.visibility = View.VISIBLE
                                    emptyData.visibility = View.GONE
                                }

                                recommendTelemedicineCall =
                                    JsonParser.getString(result, "recomend_telemedicine_call")

                                if (visitMode == "telehealth") {
                                    // Shown at most once per fragment instance, when
                                    // recomend_telemedicine_call is "0".
                                    if (recommendTelemedicineCall == "0" && showtelemedicineWarning) {
                                        showtelemedicineWarning = false
                                        MaterialAlertDialogBuilder(currContext!!)
                                            .setCancelable(false).setTitle("Armed")
                                            .setMessage(getString(R.string.telemedicine_warning))
                                            .setNeutralButton(
                                                currContext!!.getString(R.string.dialog_ok)
                                            ) { _, _ -> }
                                            .show()
                                    }
                                }
                            } else {
                                // No hospitals: the empty view shows the appointment feature
                                // message in place of the list.
                                emptyData.visibility = View.VISIBLE
                                miList.visibility = View.GONE
                                emptyData.emptyMessageText!!.text =
                                    currContext!!.getString(R.string.appointment_feature_message)
                            }
                        } else {
                            // A false status shows the server's error message and closes the
                            // popup.
                            val error = JsonParser.getObject(jsonObject, "error")
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false).setTitle("Armed")
                                .setMessage(JsonParser.getString(error, "errorMessage"))
                                .setNeutralButton(
                                    currContext!!.getString(R.string.dialog_ok)
                                ) { _, _ -> }
                                .show()
                            (activity as MainActivity).closePopupFragment()
                        }
                    }
                }

                // A network error only releases pendingRequest, and the list stays as it was.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                    pendingRequest = false
                }
            })
    }

    /**
     * Cleared after the telemedicine warning has been shown once.
     */
    private var showtelemedicineWarning = true

    /**
     * Loads one page of doctors; "from" is the offset as a string, and "0" means a fresh list. The
     * endpoint depends on mode and on whether an id or a tax id is passed: get_family_doctors,
     * get_online_hospital_doctors or get_doctors_list.
     */
    fun getDoctors(
        id : String = "",
        taxId : String = "",
        from : String = "0",
        search : String = ""
    ) {
        val body = HashMap<String, String>()
        val specId = JsonParser.getString(selectedSpec, "id")
        if (specId.count() > 0) {
            body["specializationId"] = specId
        }
        var url = "get_doctors_list"
        // A fresh load forgets the current hospital, and the branch below sets it again when an id
        // or a tax id is passed. Example: getDoctors() from the visited tab clears both and calls
        // get_doctors_list.
        if (from == "0") {
            this.hospitalId = ""
            this.hospitalTaxId = ""
        }
        if (mode == "changeFamilyDoctor") {
            url = "get_family_doctors"
            body["from"] = if(from != "0") from else "0"
            body["search"] = search
        } else {
            // Hospital doctors: hospitalId is sent when an id is given, otherwise hospitalBin.
            // Pages hold 40 rows, and the tab buttons give way to the title.
            if (id.isNotBlank() || taxId.isNotBlank()) {
                url = "get_online_hospital_doctors"
                emptyData.visibility = View.GONE
                emptyData.visibility = View.GONE
                this.hospitalId = id
                this.hospitalTaxId = taxId
                if (id.isNotBlank()) {
                    body["hospitalId"] = id
                } else {
                    body["hospitalBin"] = taxId
                }
                body["from"] = if(from != "0") from else "0"
                body["count"] = "40"
                body["visit_mode"] = visitMode
                // Assistant flows always send the helper visit mode, whatever visitMode holds.
                if (assistant) {
                    body["visit_mode"] = "telemedicine_visit_with_helper"
                }
                body["serviceId"] = JsonParser.getString(selecedHospital, "service_id")
                body["departmentServiceId"] = JsonParser.getString(selecedHospital, "department_id")
                titleInfo!!.visibility = View.VISIBLE
                visited.visibility = View.GONE
                onlineBooking.visibility = View.GONE
            }
        }
        pendingRequest = true
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, url,
            body, null, currContext!!, R.id.main_activity_root,
            JSONObject(mapOf(Pair("showLoading", 1))),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    pendingRequest = false
                    // Released on every response, so that the next scroll to the end can request
                    // again.
                    isMIDoctorsLoadMore = false
                    if (context != null) {
                        val jsonObject = JsonParser.createObject(response)
                        if (JsonParser.getBoolean(jsonObject, "status")) {
                            val result = JsonParser.getObject(jsonObject, "result")
                            val familyDoctors = JsonParser.getJsonObjectsList(
                                JsonParser.getString(
                                    result,
                                    "family_doctors"
                                )
                            )
                            val hospitalName = JsonParser.getString(selecedHospital, "name")
                            // The chosen hospital's name, if there is one, replaces the title.
                            if (hospitalName != "") {
                                titleName!!.text = hospitalName
                            }
                            var lastDoctors : MutableList<JSONObject> = mutableListOf()
                            // Last doctors are read only when the validation status is "1".
                            // Otherwise only the doctors list fills the rows.
                            if (AppManager.getInstance().getValidationStatus(currContext!!) == "1") {
                                lastDoctors = JsonParser.getJsonObjectsList(JsonParser.getString(result, "last_doctors")).toMutableList()
                            }
                            // Doctor specializations are read until a non-empty list arrives. Each
                            // hospital-list response empties them again.
                            if (docSpecs.size == 0) {
                                docSpecs = JsonParser.getJsonObjectsList(
                                    JsonParser.getString(
                                        result,
                                        "specializations"
                                    )
                                )
                                if (docSpecs.size > 0) {
                                    docSpecs.add(0, JSONObject(mapOf(Pair("id", "all"), Pair("text", getString(R.string.all)))))
                                }
                            }
                            var defaultSpecSelected = ""
                            val defaultSpec = JsonParser.getString(result, "default_specialization")
                            if (defaultSpec != "") {
                                for (spec in docSpecs) {
                                    if (JsonParser.getString(spec, "id") == defaultSpec) {
                                        defaultSpecSelected = JsonParser.getString(spec, "text")
                                    }
                                }
                            }

                            // Same dropdown handling as in getBookigMIs, but over docSpecs.
                            if (!assistant && docSpecs.size > 0) {
                                specsAdapter =
                                    SpecsListAdapter(
                                        currContext!!,
                                        R.layout.item_custom_row,
                                        docSpecs
                                    )
                                specsList.threshold = 0
                                specsList.setAdapter(specsAdapter)
                                specsList.visibility = View.VISIBLE
                                if (defaultSpecSelected.isNotEmpty() && specId.isNullOrEmpty()) {
                                    specsList.setText(defaultSpecSelected, true)
                                    selectedSpec = JSONObject(
                                        mapOf(Pair("id", defaultSpec), Pair("text", defaultSpecSelected))
                                    )
                                }
                            } else {
                                if (assistant && defaultSpecSelected.isNotEmpty()) {
                                    titleName!!.text = defaultSpecSelected
                                }
                                specsList.visibility = View.GONE
                            }

                            val doctors = JsonParser.getJsonObjectsList(
                                JsonParser.getString(
                                    result,
                                    "doctors"
                                )
                            )
                            // Doctors are appended after the last_doctors rows, so those rows come
                            // first in the list.
                            if (!doctors.isEmpty()) {
                                lastDoctors.addAll(doctors)
                            }
                            // An empty first page shows the empty message. An empty later page
                            // sets the paging flag again, so scrolling stops asking.
                            if (familyDoctors.isEmpty() && lastDoctors.isEmpty()) {
                                if (from == "0") {
                                    emptyData.visibility = View.VISIBLE
                                    doctorsList.visibility = View.GONE
                                    emptyData.emptyMessageText!!.text =
                                        currContext!!.getString(R.string.empty_mi_doctors)
                                } else {
                                    isMIDoctorsLoadMore = true
                                }
                            } else {
                                // A later page only appends lastDoctors with the doctors added;
                                // family_doctors of a later page are not added.
                                if (from != "0") {
                                    doctorsAdapter.addData(lastDoctors)
                                } else {
                                    if (familyDoctors.isNotEmpty()) {
                                        for (familyDoctor in familyDoctors) {
                                            val code = JsonParser.getString(familyDoctor, "specialization_code")
                                            // Any family doctor with one of these codes hides the
                                            // change option through showChangeFamilyDoctor.
                                            if (code in arrayOf("1", "16", "31")) {
                                                showChangeFamilyDoctor = false
                                            }
                                        }
                                    }
                                    doctorsAdapter.reloadData(familyDoctors, lastDoctors)
                                }
                                doctorsList.visibility = View.VISIBLE
                                emptyData.visibility = View.GONE
                            }
                        } else {
                            val error = JsonParser.getObject(jsonObject, "error")
                            MaterialAlertDialogBuilder(currContext!!)
                                .setCancelable(false).setTitle("Armed")
                                .setMessage(JsonParser.getString(error, "errorMessage"))
                                .setNeutralButton(
                                    currContext!!.getString(R.string.dialog_ok)
                                ) { _, _ -> }
                                .show()
                        }
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                    pendingRequest = false
                    isMIDoctorsLoadMore = false
                }
            })
    }

    /**
     * True only outside family-doctor change mode, with no hospital shown, when AppManager's
     * showChangeAttachment is 1 and no loaded family doctor had a blocking code.
     */
    fun showChangeDoctor(): Boolean {
        if (mode == "changeFamilyDoctor") {
            return false
        }
        if (hospitalTaxId != "" || hospitalId != "") {
            return false
        }
        if (AppManager.getInstance().showChangeAttachment == 1 && showChangeFamilyDoctor) {
            return true
        }
        return false
    }

    /**
     * Sends change_family_doctor with the doctor's hospital_id and refer_param_id. On success, OK
     * closes the popup and opens the doctors menu. On failure, the server message is shown, or
     * save_error when that message is empty.
     */
    fun changeDoctorAttachment(doctor : JSONObject) {
        val body = HashMap<String, String>()
        body["hospital_id"] = JsonParser.getString(doctor, "hospital_id")
        body["refer_param_id"] = JsonParser.getString(doctor, "refer_param_id")
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "change_family_doctor",
            body, null, currContext!!, R.id.main_activity_root,
            JSONObject(mapOf(Pair("showLoading", 1))),
            object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    val jsonObject = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(jsonObject, "status")) {
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false).setTitle("Armed")
                            .setMessage(currContext!!.getString(R.string.change_family_doctor_success))
                            .setNeutralButton(
                                currContext!!.getString(R.string.dialog_ok)
                            ) { _, _ ->
                                (activity as MainActivity).closePopupFragment()
                                (activity as MainActivity).navigateToMenu("doctors")
                            }
                            .show()
                    } else {
                        val error = JsonParser.getObject(jsonObject, "error")
                        var errorMsg = JsonParser.getString(error, "errorMessage")
                        if (errorMsg.isEmpty()) {
                            errorMsg = currContext!!.getString(R.string.save_error)
                        }
                        MaterialAlertDialogBuilder(currContext!!)
                            .setCancelable(false).setTitle("Armed")
                            .setMessage(errorMsg)
                            .setNeutralButton(
                                currContext!!.getString(R.string.dialog_ok)
                            ) { _, _ -> }
                            .show()
                    }
                }

                // Network errors are not handled here.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {

                }
            })
    }

    /**
     * Acts on a hospital pick according to visitMode: telehealth loads that hospital's doctors,
     * home_visit registers a visit straight away, and laboratory_visit opens ServicesFragment with
     * the hospital as JSON and autoSelect passed on. Other modes do nothing here.
     */
    fun miSeleced(hospital: JSONObject, autoSelect : Boolean = false) {
        if (visitMode == "home_visit" || visitMode == "telehealth") {
            selecedHospital = hospital
            if (visitMode == "telehealth") {
                miList.visibility = View.GONE
                getDoctors(JsonParser.getString(selecedHospital, "id"))
            } else {
                registerMIVisit()
            }
        } else if (visitMode == "laboratory_visit") {
            emptyData.visibility = View.GONE
            miList.visibility = View.GONE
            (activity as MainActivity).pushFullScreenFragment(ServicesFragment.newInstance(hospital.toString(), autoSelect) as Fragment, true)
        }
    }

    /**
     * Registers an open visit at the chosen hospital. visitType is "1" when in_person is "1" and
     * "3" otherwise.
     */
    private fun registerMIVisit() {
        val main = activity as MainActivity
        val hospitalId = JsonParser.getString(selecedHospital, "id")
        AppManager.getInstance().registerVisit(main, currContext!!, visitMode, hashMapOf(
            "serviceCode" to JsonParser.getString(selecedHospital, "service_code"),
            "hospitalID" to hospitalId,
            "visitType" to (if (JsonParser.getString(selecedHospital, "in_person") == "1") "1" else "3"),
            "service_id" to JsonParser.getString(selecedHospital, "service_id"),
            "service_dep_id" to JsonParser.getString(selecedHospital, "department_id"),
            "registration_mode" to "open_visit"))
    }
}
