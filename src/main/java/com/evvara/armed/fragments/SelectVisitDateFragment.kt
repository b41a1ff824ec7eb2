/*
 * Bottom-sheet picker that loads a doctor's working periods, or prescription-refill periods, turns
 * them into bookable time slots over a 31-day window starting now, and lets the user pick a date,
 * a service and a slot before AppManager.registerVisit is called. newInstance packs the booking
 * context into arguments, onCreate reads them, and initView binds the views once both context and
 * view exist. Loading starts in the dialog's show listener, after an optional telemedicine
 * question. Each response goes through initDates and then initAvailable, which fills workingHours
 * via calcAvailable and makeDoctorPresencesAbsencesArray; showDateByService and setAvailableHours
 * then drive the date and time lists, and setSelectedTime arms the confirm button.
 */
package com.evvara.armed.fragments

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.DatesAdapter
import com.evvara.armed.adapters.TimesAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.LocaleHelper
import com.evvara.armed.helpers.VolleyRequestHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.ServicesOptionsAdapter

private const val SERVICE_CODE = "service_code"
private const val DEPARTMENT_SERVICE_ID = "department_service_id"
private const val DEPARTMENT_ID = "department_id"
private const val IS_MILTI_DOCTOR_OPTIONS = "isMultiDoctorOptions"
private const val HOSPITAL_ID = "hospital_id"
private const val SERVICE_ID = "service_id"
private const val REFER_PARAM_ID = "refer_param_id"
private const val VISIT_MODE = "visit_mode"
private const val RECOMMEND_TELEMEDICINE_CALL = "recommend_telemedicine_call"

class SelectVisitDateFragment : BottomSheetDialogFragment() {
    private var currentView: View? = null
    private var currContext: Context? = null

    private var hospitalId: String? = null
    private var referParamId: String? = null
    private var departmentId: String? = null
    /**
     * Read from arguments with an empty-string fallback. The values "home_visit", "telehealth" and
     * "doctor_visit" choose the visit type sent, whether the consent dialog appears, and whether
     * dates are filtered per service.
     */
    private var visitMode: String = ""
    private var serviceId: String? = null
    private var serviceCode: String? = null
    private var recommendTelemedicineCall: String? = null
    private var departmentServiceId: String? = null

    /**
     * Set to the current moment in initView. It anchors both the first day of initDates and
     * endDate, and getDoctorAvailability throws if it runs before initView has set it, because the
     * property is lateinit.
     */
    private lateinit var calendar: Calendar
    private lateinit var dateFormat: SimpleDateFormat
    private lateinit var dateTimeFormat: SimpleDateFormat

    /**
     * The 31 "yyyy-MM-dd" keys built by initDates, in calendar order; showDateByService walks this
     * list, so the dates it offers stay sorted.
     */
    private var dateArray: MutableList<String> = mutableListOf()
    /**
     * Maps a date key to a service code to a map holding "title" (String) and "hours" (MutableList
     * of slot JSONObjects). initDates gives every date in dateArray an empty inner map, so the !!
     * lookups on those dates succeed; calcAvailable is the only place that adds service entries.
     */
    private var workingHours: HashMap<String, HashMap<String, Any>> = hashMapOf()
    /**
     * Service code to display title for the date last opened, with the consultation string
     * standing in for a blank title; rebuilt on every call of setAvailableHours(date).
     */
    private var serviceItems: HashMap<String, String> = hashMapOf()
    /**
     * Code of the service whose slots are listed. It is sent as serviceCode unless the serviceCode
     * argument is non-empty.
     */
    private var selectedService = ""
    private var availableDates: MutableList<String> = mutableListOf()
    /**
     * Service objects from the most recent makeDoctorPresencesAbsencesArray call, which empties
     * the list first. Because calcAvailable handles the main doctor after all replacements, the
     * list ends up holding the main doctor's services whenever a main doctor is present.
     */
    private var servicesFullList: MutableList<JSONObject> = mutableListOf()

    private lateinit var dateTimePicker: ConstraintLayout
    private lateinit var emptyData: EmptyView
    private lateinit var datesList: RecyclerView
    private lateinit var datesAdapter: DatesAdapter
    private lateinit var timesList: RecyclerView
    private lateinit var timesAdapter: TimesAdapter
    private lateinit var confirmDateTime: Button

    private lateinit var datetimeUpperLine: View
    private lateinit var title: TextView

    private lateinit var replacementDoctor: ConstraintLayout
    private lateinit var replacementDoctorImg: ShapeableImageView
    private lateinit var replacementDoctorName: TextView
    private lateinit var replacementDoctorSpec: TextView

    private lateinit var servicesOptions: RecyclerView
    private lateinit var servicesAdapter: ServicesOptionsAdapter

    private var selectedDate = ""
    /**
     * Slot chosen through setSelectedTime. setAvailableHours(date) resets it to an empty object,
     * so confirm does nothing until a slot on the new date is picked.
     */
    private var selectedTime = JSONObject()
    /**
     * The doctor setSelectedTime settled on for the current slot; confirm uses it instead of the
     * slot's "doc" when "docs" has more than one entry.
     */
    private var selectedTimeDoc = JSONObject()
    /**
     * Index into servicesFullList, set by changeSelectedService. It is read only when
     * servicesFullList has more than one service and visitMode is "doctor_visit".
     */
    private var servicesFullListSelected = 0
    /**
     * Sent as requires_telemedicine_call for telehealth bookings; it stays "1" unless the opening
     * question is answered with the negative button.
     */
    private var requiresTelemedicineCall = "1"
    /**
     * 0 loads doctor hours through getDoctorAvailability; any other value loads
     * get_prescription_refill_data instead.
     */
    private var isMultiDoctorOptions: Int = 0

    private val screenWH: DisplayMetrics
        get() {
            return DisplayMetrics()
        }

    /**
     * Adds 30 days to calendar and formats the result as "yyyy-MM-dd". Setting DAY_OF_YEAR past
     * the length of the year works because Calendar is lenient by default and rolls over: in a
     * 365-day year, day 350 plus 30 lands on day 15 of the next year.
     */
    private val endDate: String
        get() {
            val endCalendar = Calendar.getInstance()
            endCalendar.time = calendar.time
            endCalendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + 30

            return dateFormat.format(endCalendar.time)
        }

    companion object {
        var TAG = "SelectVisitDate"
        /**
         * The hospital and referral IDs are required; the other fields default to empty strings.
         * An empty serviceId, departmentServiceId or serviceCode is skipped when the booking
         * request is built, while departmentId is sent even when empty.
         */
        fun newInstance(
            hospitalId: String, referParamId: String, departmentId: String = "", visitMode: String = "", serviceId: String = "", departmentServiceId: String = "", serviceCode: String = "", recommendTelemedicineCall: String = "", isMultiDoctorOptions: Int = 0
        ): SelectVisitDateFragment {
            val fragment = SelectVisitDateFragment()
            val bundle = Bundle()
            bundle.putString("hospital_id", hospitalId)
            bundle.putString("refer_param_id", referParamId)
            bundle.putString("department_id", departmentId)
            bundle.putString("visit_mode", visitMode)
            bundle.putString("service_id", serviceId)
            bundle.putString("department_service_id", departmentServiceId)
            bundle.putString("service_code", serviceCode)
            bundle.putString("recommend_telemedicine_call", recommendTelemedicineCall)
            bundle.putInt("isMultiDoctorOptions", isMultiDoctorOptions)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.currContext = context
        initView()
    }

    /**
     * getInt returns 0 for a missing key, so without that argument the fragment uses
     * getDoctorAvailability.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            hospitalId = arguments?.getString("hospital_id")
            referParamId = arguments?.getString("refer_param_id")
            departmentId = arguments?.getString("department_id")
            visitMode = arguments?.getString("visit_mode") ?: ""
            serviceId = arguments?.getString("service_id")
            serviceCode = arguments?.getString("service_code")
            recommendTelemedicineCall = arguments?.getString("recommend_telemedicine_call")
            departmentServiceId = arguments?.getString("department_service_id")
            isMultiDoctorOptions = arguments?.getInt("isMultiDoctorOptions")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_select_visit_date, container, false)
        currentView = rootView
        initView()

        return currentView
    }

    /**
     * Loading is tied to the dialog being shown, not to onCreate. By then onCreateView has run and
     * initView has set calendar and the adapters, so responses have lists to fill.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { di: DialogInterface ->
            val bottomSheetDialog = di as BottomSheetDialog
            val screenWH = this.resources.displayMetrics
            // The sheet height is the screen height minus 90 dp, converted back to pixels. A 2400
            // px screen at density 3 is 800 dp; minus 90 gives 710 dp, which is 2130 px.
            val desiredDialogHeight =
                ((screenWH.heightPixels / screenWH.density) - 90) * this.resources.displayMetrics.density

            AppManager.getInstance().setupBottomSheetBehavior(currContext!!, bottomSheetDialog, desiredDialogHeight.toInt()
            )

            // With the recommendation flag set, a non-cancelable question records the answer in
            // requiresTelemedicineCall. Both buttons then load the same data, so only the flag
            // sent at booking time differs.
            if (this.recommendTelemedicineCall == "1") {
                val appContext = this.activity as MainActivity
                val confirmDialog = MaterialAlertDialogBuilder(appContext).setCancelable(false).setTitle(this.getString(R.string.discount_title)).setMessage(this.getString(R.string.discount_message)).setPositiveButton(this.getString(R.string.yes)) { d: DialogInterface, _: Int ->
                    d.dismiss()
                    this.requiresTelemedicineCall = "1"
                    if (this.isMultiDoctorOptions == 0) this.getDoctorAvailability() else this.getPrescriptionRefilldata()
                }.setNegativeButton(this.getString(R.string.cancel_no)) { d: DialogInterface, _: Int ->
                    d.dismiss()
                    this.requiresTelemedicineCall = "0"
                    if (this.isMultiDoctorOptions == 0) this.getDoctorAvailability() else this.getPrescriptionRefilldata()
                }
                confirmDialog.show()
            } else {
                if (this.isMultiDoctorOptions == 0) this.getDoctorAvailability() else this.getPrescriptionRefilldata()
            }
        }

        return dialog
    }

    /**
     * Does its work only on the call where context and view both exist. It sets calendar and the
     * two date formats in the current locale, binds the views, and attaches the date, time and
     * service adapters. It also installs the confirm handler that turns the chosen date and slot
     * into a registerVisit request.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        if (this.currContext != null && this.currentView != null) {
            val activity = (activity as MainActivity)
            calendar = Calendar.getInstance()
            val currentLocale = LocaleHelper.getCurrentLocale(resources.configuration)
            dateFormat = SimpleDateFormat("yyyy-MM-dd", currentLocale)
            dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", currentLocale)

            dateTimePicker = currentView!!.findViewById(R.id.date_time_picker)
            emptyData = currentView!!.findViewById(R.id.empty_data)
            confirmDateTime = currentView!!.findViewById(R.id.confirm_date_time)

            datetimeUpperLine = currentView!!.findViewById(R.id.datetime_upper_line)
            title = currentView!!.findViewById(R.id.title)

            // REPLACEMENT DOCTOR ELEMENTS
            replacementDoctor = currentView!!.findViewById(R.id.replacement_doctor)
            replacementDoctorImg = currentView!!.findViewById(R.id.replacement_doctor_img)
            replacementDoctorName = currentView!!.findViewById(R.id.replacement_doctor_name)
            replacementDoctorSpec = currentView!!.findViewById(R.id.replacement_doctor_spec)

            this.servicesOptions = currentView!!.findViewById(R.id.services_options_view_horizontal)

            // One divider decoration instance is added to both the date list and the time list.
            val datesDivider = DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
            datesDivider.setDrawable(ContextCompat.getDrawable(this.currContext!!, R.drawable.date_divider)!!)

            val datesLayoutManager = LinearLayoutManager(this.activity)

            datesList = currentView!!.findViewById(R.id.available_dates_list)
            datesAdapter = DatesAdapter(this)
            datesList.setAdapter(datesAdapter)
            datesList.setLayoutManager(datesLayoutManager)
            datesList.addItemDecoration(datesDivider as RecyclerView.ItemDecoration)

            val timesLayoutManager = LinearLayoutManager(this.activity)

            timesList = currentView!!.findViewById(R.id.available_times_list)
            timesAdapter = TimesAdapter(this)
            timesList.setAdapter(timesAdapter)
            timesList.setLayoutManager(timesLayoutManager)
            timesList.addItemDecoration(datesDivider)

            // SERVICES
            this.servicesAdapter = ServicesOptionsAdapter(this)
            servicesOptions.setAdapter(servicesAdapter)
            servicesOptions.setLayoutManager(LinearLayoutManager(currContext!!, LinearLayoutManager.HORIZONTAL, false))

            confirmDateTime.setOnClickListener { view: View? ->
                val timeFrom = JsonParser.getString(selectedTime, "from")
                val timeTo = JsonParser.getString(selectedTime, "to")
                var selectedDoc = JsonParser.getObject(selectedTime, "doc")
                // When several doctors share the slot, the doctor picked in setSelectedTime and
                // shown on the card is used here.
                if (JsonParser.getJsonObjectsList(selectedTime, "docs").size > 1) {
                    selectedDoc = selectedTimeDoc
                }
                // Booking needs a selected date and both slot bounds; otherwise the click is
                // ignored without any message.
                if (selectedDate != "" && timeFrom.isNullOrEmpty() == false && timeTo.isNullOrEmpty() == false) {
                    val data = hashMapOf<String, String>()
                    // Appending ":00" to the "HH:mm" bounds yields "yyyy-MM-dd HH:mm:ss"; for
                    // example "09:15" becomes the selected date followed by "09:15:00".
                    data["startDate"] = "$selectedDate $timeFrom:00"
                    data["endDate"] = "$selectedDate $timeTo:00"
                    data["serviceCode"] = selectedService
                    // The hospital, department and referring-doctor IDs come from the chosen
                    // doctor object, not from the fragment arguments.
                    data["hospitalID"] = JsonParser.getString(selectedDoc, "mi_id")
                    data["departmentID"] = JsonParser.getString(selectedDoc, "dep_id")
                    data["refDocID"] = JsonParser.getString(selectedDoc, "rp_id")
                    val room = JsonParser.getString(selectedTime, "room")
                    if (room.isNullOrEmpty() == false) data["room_number"] = room

                    // Visit type codes: "3" for home_visit, "2" for telehealth, and "1" for every
                    // other mode.
                    if (visitMode == "home_visit") data["visitType"] = "3"
                    else if (visitMode == "telehealth") data["visitType"] = "2"
                    else data["visitType"] = "1"
                    // Applies to doctor_visit with several services: if the selected service's own
                    // visit_type is "4", the request goes out with visit type "2".
                    if (this.servicesFullList.size > 1 && this.visitMode == "doctor_visit" && JsonParser.getString(servicesFullList[servicesFullListSelected], "visit_type") == "4") {
                        data["visitType"] = "2"
                    }

                    // Non-empty arguments take precedence; a serviceCode argument replaces the
                    // code of the service shown on screen.
                    if (serviceId.isNullOrEmpty() == false) {
                        data["service_id"] = serviceId!!
                    }
                    if (departmentServiceId.isNullOrEmpty() == false) {
                        data["service_dep_id"] = departmentServiceId!!
                    }
                    if (serviceCode.isNullOrEmpty() == false) {
                        data["serviceCode"] = serviceCode!!
                    }

                    // Telehealth bookings pass through a consent dialog. The positive button
                    // registers at once; the neutral one opens a second dialog whose positive
                    // button registers with the same data; either negative button just closes its
                    // dialog.
                    if (visitMode == "telehealth") {
                        data["requires_telemedicine_call"] = requiresTelemedicineCall
                        val confirmDialog = MaterialAlertDialogBuilder(currContext!!).setCancelable(false).setTitle(this.getString(R.string.view_medical_history_title))
                            .setMessage(this.getString(R.string.view_medical_history)).setNeutralButton(this.getString(R.string.view_more)) { d: DialogInterface, _: Int ->
                                val innerConfirmDialog =
                                    MaterialAlertDialogBuilder(this.currContext!!).setCancelable(false).setTitle(this.getString(R.string.view_medical_history_title))
                                        .setMessage(this.getString(R.string.permission_approve_message)).setPositiveButton(this.getString(R.string.agree2)) { d: DialogInterface, _: Int ->
                                            AppManager.getInstance().registerVisit(activity, currContext!!, visitMode, data)
                                        }.setNegativeButton(this.getString(R.string.dismiss)) { d: DialogInterface, _: Int ->
                                            d.dismiss()
                                        }
                                innerConfirmDialog.show()

                            }.setPositiveButton(this.getString(R.string.agree1)) { d: DialogInterface, _: Int ->
                                AppManager.getInstance().registerVisit(activity, currContext!!, visitMode, data)
                            }.setNegativeButton(this.getString(R.string.dismiss)) { d: DialogInterface, _: Int ->
                                d.dismiss()
                            }
                        confirmDialog.show()
                    } else {
                        AppManager.getInstance().registerVisit(activity, currContext!!, visitMode, data)
                    }
                }
            }
        }
    }

    /**
     * Posts the 31-day window to get_doctors_hours. The start is the full current timestamp when
     * calendar falls on today and midnight of calendar's day otherwise; with calendar set to now
     * in initView, this gives the current time. The end is endDate at 23:59:59. hospitalId and
     * referParamId must be non-null or the !! throws.
     */
    private fun getDoctorAvailability() {
        val data = hashMapOf<String, String>()
        if (calendar[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR] && calendar[Calendar.MONTH] == Calendar.getInstance()[Calendar.MONTH] && calendar[Calendar.DAY_OF_YEAR] == Calendar.getInstance()[Calendar.DAY_OF_YEAR]) {
            data["startDate"] = dateTimeFormat.format(calendar.time)
        } else {
            data["startDate"] = "${dateFormat.format(calendar.time)} 00:00:00"
        }
        data["endDate"] = "$endDate 23:59:59"
        data["hospitalId"] = hospitalId!!
        data["referParamId"] = referParamId!!
        data["departmentID"] = departmentId!!
        if (this.visitMode == "telehealth") {
            data["isTelehealth"] = "1"
        }

        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "get_doctors_hours",
            data,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {

                // Ignored once the fragment is detached. A true status rebuilds the date keys with
                // initDates, which drops earlier hours, and passes the result object and its
                // "periods" array to initAvailable. A false status shows the server's
                // errorMessage.
                override fun onResponse(response: String) {
                    if (context != null) {
                        val dataObject = JsonParser.createObject(response)
                        val status = JsonParser.getBoolean(dataObject, "status")
                        if (status) {
                            val result = JsonParser.getObject(dataObject, "result")
                            initDates()
                            initAvailable(result)
                        } else {
                            val err = JsonParser.getObject(dataObject, "error")
                            val confirmDialog = MaterialAlertDialogBuilder(currContext!!).setCancelable(false).setTitle("Armed").setMessage(JsonParser.getString(err, "errorMessage"))
                                .setNeutralButton(getString(R.string.dialog_ok)) { dialog: DialogInterface?, id: Int -> }
                            confirmDialog.show()
                        }
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, errorResponse: String) {
                }

            }
        )

    }

    /**
     * Posts get_prescription_refill_data with no parameters. initDates runs once; then each entry
     * of all_periods is wrapped as {"periods": working_hours} and passed to initAvailable on its
     * own. workingHours therefore gathers slots from all entries, the date list is recomputed
     * after each entry over everything gathered so far, and servicesFullList ends up from the last
     * entry.
     */
    private fun getPrescriptionRefilldata() {
        val data = hashMapOf<String, String>()

        VolleyRequestHelper.getInstance()!!.sendRequest(
            Request.Method.POST,
            "get_prescription_refill_data",
            data,
            null,
            currContext!!,
            R.id.main_activity_root,
            JSONObject(mapOf("showLoading" to 1)),
            object : VolleyRequestHelper.VolleyListener {

                override fun onResponse(response: String) {
                    if (context != null) {
                        val dataObject = JsonParser.createObject(response)
                        val status = JsonParser.getBoolean(dataObject, "status")
                        if (status) {
                            val result = JsonParser.getObject(dataObject, "result")
                            val presences = JsonParser.getJsonObjectsList(result, "all_periods")

                            initDates()
                            for (i in 0..presences.size - 1) {
                                val item = JSONObject()
                                item.put("periods", JsonParser.getArray(presences[i], "working_hours"))

                                initAvailable(item)
                            }
                        } else {
                            val err = JsonParser.getObject(dataObject, "error")
                            val confirmDialog = MaterialAlertDialogBuilder(currContext!!).setCancelable(false).setTitle("Armed").setMessage(JsonParser.getString(err, "errorMessage"))
                                .setNeutralButton(getString(R.string.dialog_ok)) { dialog: DialogInterface?, id: Int -> }
                            confirmDialog.show()
                        }
                    }
                }

                override fun onErrorResponse(error: VolleyError, statusCode: Int, errorResponse: String) {
                }

            }
        )

    }

    /**
     * Builds 31 consecutive day keys, today and the next 30 (the range 0..30 is inclusive),
     * matching the span that endDate requests. Each key gets a fresh empty map, so hours from any
     * previous load are dropped.
     */
    private fun initDates() {
        val datesCalendar = Calendar.getInstance()
        datesCalendar.time = calendar.time

        dateArray = ArrayList<String>()
        for (i in 0..30) {
            val dateString = dateFormat.format(datesCalendar.time)
            dateArray.add(dateString)
            workingHours[dateString] = hashMapOf<String, Any>()
            datesCalendar.add(Calendar.DAY_OF_YEAR, 1)
        }
    }

    /**
     * Records the service index and reruns showDateByService, which reopens the first date that
     * offers that service.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun changeSelectedService(index: Int) {
        this.servicesFullListSelected = index
        showDateByService()
    }

    /**
     * Keeps each date in dateArray that has at least one service; for doctor_visit with several
     * services, it keeps only dates that carry the selected service's code. The first remaining
     * date is then opened, so selection restarts at the earliest date. When no date remains, the
     * picker is hidden and the empty-hours message is shown in light blue.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showDateByService() {
        availableDates = mutableListOf()
        for (i in 0..dateArray.size - 1) {
            if (workingHours[dateArray[i]]!!.size > 0) {
                if (servicesFullList.size > 1 && visitMode == "doctor_visit") {
                    val scd = JsonParser.getString(servicesFullList[servicesFullListSelected], "code")
                    if (workingHours[dateArray[i]]!!.containsKey(scd) == false) continue
                }

                availableDates.add(dateArray[i])
            }
        }

        if (availableDates.size > 0) {
            dateTimePicker.visibility = View.VISIBLE
            datesAdapter.reloadData(availableDates, availableDates[0])
            this.showChildren(datesList)
            setAvailableHours(availableDates[0])
        } else {
            dateTimePicker.visibility = View.GONE

            emptyData.visibility = View.VISIBLE
            emptyData.emptyMessageText!!.text = getString(R.string.empty_houres)
            emptyData.emptyMessageText!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue))
            ImageViewCompat.setImageTintList(emptyData.messageTail!!, ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_med_blue)))
        }
    }

    /**
     * Computes the slots and redraws the dates. The horizontal service chooser is shown only for
     * doctor_visit with more than one service.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initAvailable(data: JSONObject) {
        this.calcAvailable(data)
        showDateByService()
        if (servicesFullList.size > 1 && visitMode == "doctor_visit") {
            servicesOptions.visibility = View.VISIBLE
            servicesAdapter.reloadData(servicesFullList)
        }
    }

    /**
     * Opens a date: it clears the chosen slot, restores the title and greys out confirm, then
     * lists that date's services. It then calls the two-argument overload with the selected
     * service's code in multi-service doctor_visit mode, and otherwise with firstService.
     * firstService is the first key HashMap iteration returns, so it does not follow insertion
     * order, and it is blank when the date has no services.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setAvailableHours(date: String) {
        selectedDate = date
        selectedTime = JSONObject()
        title.visibility = View.VISIBLE
        replacementDoctor.visibility = View.GONE
        val params: ConstraintLayout.LayoutParams = datetimeUpperLine.layoutParams as ConstraintLayout.LayoutParams
        params.topToBottom = R.id.services_options_view_horizontal
        datetimeUpperLine.layoutParams = params

        confirmDateTime.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
        confirmDateTime.elevation = 0.0f
        confirmDateTime.setTextColor(ContextCompat.getColor(currContext!!, R.color.mid_gray))

        val services = workingHours[date]!!

        serviceItems = hashMapOf<String, String>()
        var firstService = ""
        for ((srvCode, _) in services) {
            if (firstService.isBlank()) {
                firstService = srvCode
            }
            val srvData = services[srvCode] as HashMap<String, Any?>
            val srvTitle = if (srvData.containsKey("title")) srvData["title"] as String else ""
            if (srvTitle.isBlank()) {
                serviceItems[srvCode] = getString(R.string.consultation)
            } else {
                serviceItems[srvCode] = srvTitle
            }
        }

        this.setAvailableHours(date, if (this.servicesFullList.size > 1 && visitMode == "doctor_visit") JsonParser.getString(servicesFullList[this.servicesFullListSelected], "code") else firstService)
    }

    /**
     * Lists the slots of one service on one date. A blank code yields no hours and hides the time
     * list. A non-blank code must exist under that date or the !! throws; showDateByService keeps
     * only dates holding the selected code in the multi-service case, and firstService always
     * comes from the date's own keys.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setAvailableHours(date: String, serviceCode: String) {
        selectedService = serviceCode
        val services = workingHours[date]!!
        val serviceHours = if (serviceCode.isNotBlank()) services[serviceCode]!! as HashMap<String, Any> else hashMapOf<String, Any>()
        val serviceTitle = if (serviceHours.containsKey("title")) serviceHours["title"]!! as String else ""
        val serviceDescription = if (serviceTitle.isNotBlank() || serviceCode.isBlank()) serviceTitle else getString(R.string.consultation)
        val availableHours =
            if (serviceHours.containsKey("hours")) serviceHours["hours"]!! as MutableList<JSONObject> else mutableListOf()

        if (availableHours.size > 0) {
            this.showChildren(timesList)
            timesAdapter.serviceCode = serviceCode
            timesAdapter.reloadData(availableHours)
        } else {
            timesList.visibility = View.GONE
        }
    }

    /**
     * Makes the view visible and animates its X translation from screenWH.widthPixels back to 0
     * over 500 ms.
     */
    private fun showChildren(view: View?) {
        val translationX: ObjectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, screenWH.widthPixels.toFloat(), 0f)
        translationX.setDuration(500)
        translationX.start()
        if (view != null) {
            view.visibility = View.VISIBLE
        }
    }

    private fun showChildrenHorizontal(view: View?) {
        val translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, 150.0f)
        translationY.setDuration(500)
        translationY.start()
        if (view != null) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Merges the main doctor's slots with the replacement doctors' slots into workingHours. An
     * entry whose doc has is_repl 0 is the main doctor, and a later such entry replaces an earlier
     * one; every other entry is turned into a slot list by makeDoctorPresencesAbsencesArray.
     * Nothing is written unless a main-doctor entry exists, because all writing happens inside the
     * check on mainHours.
     */
    private fun calcAvailable(data: JSONObject) {
        val periods = JsonParser.getArray(data, "periods")

        var mainHours: JSONObject = JSONObject("{}")
        val additionalHours = mutableListOf<List<JSONObject>>()
        val trimmedHours = hashMapOf<String, ArrayList<JSONObject>>()
        val noCollisions: ArrayList<JSONObject> = arrayListOf()

        for (i in 0..periods.length() - 1) {
            val item = periods.getJSONObject(i)
            val doc = JsonParser.getObject(item, "doc")
            val isReplacement = JsonParser.getInt(doc, "is_repl")
            if (isReplacement == 0) {
                mainHours = item
            } else {
                val replacement = makeDoctorPresencesAbsencesArray(item)
                additionalHours.add(replacement)
            }
        }

        // check all additional hours
        for (additionalArr in additionalHours) {
            for (additionalTime in additionalArr) {
                // Replacement slots are grouped by their exact start and end seconds, e.g. 600 to
                // 1500 gives key "600_1500", so identical intervals from different replacement
                // doctors land in one group.
                val trimmedKey = "${JsonParser.getString(additionalTime, "from")}_${JsonParser.getString(additionalTime, "to")}"
                if (trimmedHours.containsKey(trimmedKey) == false) {
                    trimmedHours[trimmedKey] = arrayListOf()
                }
                trimmedHours[trimmedKey]?.add(additionalTime)
            }
        }

        // check grouped hours
        for ((_, trimmedList) in trimmedHours) {
            // A group of one is kept. A shared interval is split by service_code, and each code
            // keeps one slot, chosen at random when several doctors offer it. Example: doctors A
            // and B both offer code X at 600_1500 and doctor C offers code Y there; the result is
            // two slots, one from A or B for X and C's slot for Y.
            if (trimmedList.size == 1) {
                noCollisions.add(trimmedList[0])
            } else {
                val trimmedListBySProvider: HashMap<String, ArrayList<JSONObject>> = hashMapOf()
                for (trimmedHours in trimmedList) {
                    val code = JsonParser.getString(trimmedHours, "service_code")
                    if (trimmedListBySProvider.containsKey(code) == false) {
                        trimmedListBySProvider[code] = arrayListOf()
                    }
                    trimmedListBySProvider[code]!!.add(trimmedHours)
                }

                for ((_, arr) in trimmedListBySProvider) {
                    if (arr.size == 1) {
                        noCollisions.add(arr[0])
                    } else {
                        val randomIndex = (0..(arr.size - 1)).random()
                        noCollisions.add(arr[randomIndex])
                    }
                }
            }
        }

        if (mainHours.has("doc")) {
            var exceptions: MutableList<JSONObject> = makeDoctorPresencesAbsencesArray(mainHours)
            // The main doctor's slots and the surviving replacement slots are merged and reordered
            // by start second.
            if (noCollisions.size > 0) {
                exceptions.addAll(noCollisions)
                exceptions = exceptions.sortedBy { it -> JsonParser.getInt(it, "from") } as MutableList<JSONObject>
            }

            // Each slot becomes a map with "HH:mm" bounds and a one-entry "docs" list. It is filed
            // under the date of its start time, so a slot that crosses midnight stays under the
            // day it starts.
            for (time in exceptions) {
                val fromTime = AppManager.getInstance().getZonedDateTimeFromSecond(JsonParser.getLong(time, "from"))
                val toTime = AppManager.getInstance().getZonedDateTimeFromSecond(JsonParser.getLong(time, "to"))
                val item = linkedMapOf<String, Any>()
                item["from"] = AppManager.getInstance().getDateString(fromTime, "HH:mm", resources.configuration)
                item["to"] = AppManager.getInstance().getDateString(toTime, "HH:mm", resources.configuration)
                item["visit_type"] = JsonParser.getString(time, "visit_type")
                item["visit_mode"] = JsonParser.getString(time, "visit_mode")
                item["doc"] = JsonParser.getObject(time, "doc")
                val doc = arrayListOf<JSONObject>()
                doc.add(JsonParser.getObject(time, "doc"))
                item["docs"] = doc
                item["room"] = JsonParser.getString(time, "room")

                val date = AppManager.getInstance().getDateString(fromTime, "yyyy-MM-dd", resources.configuration)
                val serviceCode = JsonParser.getString(time, "service_code")
                val serviceTitle = JsonParser.getString(time, "service_title")
                // The date must be one of the initDates keys or the !! throws. A service entry is
                // created the first time its code appears on that date.
                if (workingHours[date]!!.containsKey(serviceCode) == false) {
                    workingHours[date]!![serviceCode] = hashMapOf("title" to serviceTitle, "hours" to mutableListOf<JSONObject>())
                }
                val srvHours = workingHours[date]!![serviceCode] as HashMap<String, Any>
                val hours = srvHours["hours"]!! as MutableList<JSONObject>
                // A slot whose "HH:mm" bounds match one already stored for this service and date
                // adds its doctor to that slot's "docs" array instead of adding a new row.
                // JSONObject(Map) wraps the ArrayList as a JSONArray, which getJSONArray relies
                // on. This is how slots with several doctors arise for setSelectedTime to choose
                // from.
                var none = true
                for (j in 0..hours.size - 1) {
                    if (hours[j].getString("from") == item["from"] && hours[j].getString("to") == item["to"]) {
                        val inDocs: JSONArray = hours[j].getJSONArray("docs")
                        inDocs.put(item["doc"])
                        none = false
                        break
                    }
                }
                if (none) hours.add(JSONObject(item))
            }
        }
    }

    /**
     * Turns one doctor entry into bookable slots measured in epoch seconds. It gathers the
     * doctor's free intervals per service from now on, merges overlapping intervals of the same
     * visit type and mode, and cuts out booked visits. It then drops or clips anything ending
     * within five minutes and slices the rest into service-length slots. It also empties
     * servicesFullList and refills it with this doctor's services that carry periods.
     */
    @Throws(JSONException::class)
    private fun makeDoctorPresencesAbsencesArray(data: JSONObject): MutableList<JSONObject> {
        var item: JSONObject
        val uniqueDateTime: JSONObject = JsonParser.createObject("{}")
        val uniqueVisitsHours: JSONObject = JsonParser.createObject("{}")
        val doctorHours: MutableList<JSONObject> = mutableListOf()
        val visitHours: MutableList<JSONObject> = mutableListOf()

        this.servicesFullList = mutableListOf()

        val wHs = JsonParser.getArray(data, "services")

        for (i in 0..wHs.length() - 1) {
            var dataObj = wHs.getJSONObject(i)
            if (JsonParser.hasKey(dataObj, "periods")) {
                val serviceData = JsonParser.getObject(dataObj, "service")
                this.servicesFullList.add(serviceData)
                // The earliest start is now plus 5 minutes, pushed to the next minute divisible by
                // 5. At 10:37:00 the remainder is 2, so 3 minutes are added and the cutoff is
                // 10:45:00. Seconds are not cleared, so 10:37:20 gives 10:45:20; at 10:40:00 the
                // cutoff is 10:45:00.
                val current = AppManager.getInstance().getCurrTime().minute % 5
                val currentDiff = 60 * if (current == 0) 0 else (5 - current)
                val currentTimePlus = AppManager.getInstance().getEpochSecond(AppManager.getInstance().getCurrTime()) + 300 + currentDiff
                val periods = JsonParser.getArray(dataObj, "periods")
                for (j in 0..periods.length() - 1) {
                    dataObj = periods.getJSONObject(j)
                    val from = AppManager.getInstance().getEpochSecond(AppManager.getInstance().getTime(JsonParser.getString(dataObj, "start")))
                    val to = AppManager.getInstance().getEpochSecond(AppManager.getInstance().getTime(JsonParser.getString(dataObj, "end")))
                    // Periods ending at or before the cutoff are skipped; a period that started
                    // earlier is clipped to begin at the cutoff.
                    if (to > currentTimePlus) {
                        val startFrom = if (from < currentTimePlus) currentTimePlus else from
                        item = JsonParser.createObject("{}")

                        item.put("visit_type", JsonParser.getString(serviceData, "visit_type"))
                        item.put("visit_mode", JsonParser.getString(serviceData, "visit_mode"))
                        var serviceSessionDuration = JsonParser.getInt(serviceData, "duration")
                        // A missing or zero service duration is treated as 15 minutes.
                        if (serviceSessionDuration == 0) serviceSessionDuration = 15
                        item.put("duration", serviceSessionDuration)
                        item.put("doc", JsonParser.getObject(data, "doc"))
                        val docsList = arrayListOf<JSONObject>()
                        docsList.add(JsonParser.getObject(data, "doc"))
                        item.put("docs", docsList)
                        item.put("from", startFrom)
                        item.put("to", to)
                        item.put("service_code", JsonParser.getString(serviceData, "code"))
                        item.put("service_title", JsonParser.getString(serviceData, "title"))
                        item.put("room", JsonParser.getString(dataObj, "room"))

                        val timeIntervalIndex: String = "${
                            JsonParser.getString(
                                item,
                                "from"
                            )
                        }_${JsonParser.getString(item, "to")}"
                        // For one doctor, an interval with the same start and end is kept once,
                        // under whichever service reached it first.
                        if (JsonParser.hasKey(uniqueDateTime, timeIntervalIndex) == false) {
                            uniqueDateTime.put(timeIntervalIndex, 1)
                            doctorHours.add(item)
                        }

                        // Booked visits belong to the doctor entry, not to a service, so they are
                        // rescanned for every kept period; the start_end key makes each visit
                        // count only once.
                        if (JsonParser.hasKey(data, "visits")) {
                            val visits: JSONArray = JsonParser.getArray(data, "visits")
                            for (v_index in 0..visits.length() - 1) {
                                val v_item = visits.getJSONObject(v_index)
                                val v_str: String =
                                    "${JsonParser.getString(v_item, "start")}_${JsonParser.getString(v_item, "end")}"
                                if (!JsonParser.hasKey(uniqueVisitsHours, v_str)) {
                                    uniqueVisitsHours.put(v_str, 1)
                                    item = JsonParser.createObject("{}")
                                    val start =
                                        AppManager.getInstance().getTime(JsonParser.getString(v_item, "start"))
                                    val end = AppManager.getInstance().getTime(JsonParser.getString(v_item, "end"))
                                    item.put("from", AppManager.getInstance().getEpochSecond(start))
                                    // round the visit end up to the next 5-minute mark
                                    var tempTime = end
                                    // For example, an end at 10:52 becomes 10:55, while 10:55
                                    // stays as it is.
                                    while (tempTime.minute % 5 > 0) {
                                        tempTime = tempTime.plusMinutes(1)
                                    }
                                    item.put("to", AppManager.getInstance().getEpochSecond(tempTime))
                                    visitHours.add(item)
                                }
                            }
                        }

                    }
                }
            }
        }

        // sort by start time
        val sortedDocHours = doctorHours.sortedBy { it -> JsonParser.getInt(it, "from") }

        // remove collisions
        var withoutCollisionsDocHours = arrayListOf<JSONObject>()
        // Merging pass over intervals sorted by start. An interval that starts at or before the
        // end of an already kept one with the same visit_type and visit_mode extends that one's
        // end to the later of the two ends. Example: 600–1500 and 1500–2400 of the same kind
        // become 600–2400; a different visit mode keeps both intervals even if they overlap.
        for (i in 0..sortedDocHours.size - 1) {
            val time = sortedDocHours[i]
            val timeFrom = JsonParser.getInt(time, "from")
            val timeTo = JsonParser.getInt(time, "to")
            var repl: Boolean = false
            for (j in 0..withoutCollisionsDocHours.size - 1) {
                val item = withoutCollisionsDocHours[j]
                val itemTo: Int = JsonParser.getInt(item, "to")
                val itemVisitType: String = JsonParser.getString(item, "visit_type")
                val itemVisitMode: String = JsonParser.getString(item, "visit_mode")
                val timeVisitType: String = JsonParser.getString(time, "visit_type")
                val timeVisitMode: String = JsonParser.getString(time, "visit_mode")
                if ((timeFrom <= itemTo && itemVisitType == timeVisitType && itemVisitMode == timeVisitMode)) {
                    repl = true
                    withoutCollisionsDocHours[j].put("to", if (itemTo > timeTo) itemTo else timeTo)
                    break
                }
            }

            if (!repl) withoutCollisionsDocHours.add(time)
        }

        // remove collisions with prev visits
        var finalDocHours = arrayListOf<JSONObject>()
        // Minimum length a piece needs to survive. It starts at 15 minutes and is set to an
        // interval's own duration in seconds whenever a visit touches that interval.
        var compareSec = 15 * 60

        // Visits are applied one at a time, and each one rebuilds the interval list. An interval a
        // visit touches is replaced by its left and right remainders, each kept only if it is at
        // least one session long; intervals the visit does not touch are kept if they are at least
        // compareSec long. Example: an interval of 600–4200 with 15-minute sessions and a visit of
        // 1800–2700 leaves 600–1800 (1200 s) and 2700–4200 (1500 s).
        for (i in 0..visitHours.size - 1) {
            val vTime = visitHours[i]
            val timeFrom = JsonParser.getInt(vTime, "from")
            val timeTo = JsonParser.getInt(vTime, "to")
            for (j in 0..withoutCollisionsDocHours.size - 1) {
                val item = withoutCollisionsDocHours[j]
                var appendItem = true
                val itemFrom = JsonParser.getInt(item, "from")
                val itemTo = JsonParser.getInt(item, "to")

                if ((timeFrom >= itemFrom && timeFrom <= itemTo)) {
                    appendItem = false
                    compareSec = JsonParser.getInt(withoutCollisionsDocHours[j], "duration") * 60
                    val possibleSlot1 = timeFrom - itemFrom
                    if (possibleSlot1 >= compareSec) {
                        val slot = linkedMapOf<String, Any>()
                        slot["from"] = itemFrom
                        slot["to"] = timeFrom
                        slot["visit_type"] = JsonParser.getString(withoutCollisionsDocHours[j], "visit_type")
                        slot["visit_mode"] = JsonParser.getString(withoutCollisionsDocHours[j], "visit_mode")
                        slot["duration"] = JsonParser.getInt(withoutCollisionsDocHours[j], "duration")
                        slot["doc"] = JsonParser.getObject(withoutCollisionsDocHours[j], "doc")
                        val docs = arrayListOf<JSONObject>()
                        docs.add(JsonParser.getObject(withoutCollisionsDocHours[j], "doc"))
                        slot["docs"] = docs
                        slot["service_code"] = JsonParser.getString(withoutCollisionsDocHours[j], "service_code")
                        slot["service_title"] = JsonParser.getString(withoutCollisionsDocHours[j], "service_title")
                        slot["room"] = JsonParser.getString(withoutCollisionsDocHours[j], "room")
                        finalDocHours.add(JSONObject(slot))
                    }
                }

                if ((timeTo >= itemFrom && timeTo <= itemTo)) {
                    appendItem = false
                    compareSec = JsonParser.getInt(withoutCollisionsDocHours[j], "duration") * 60
                    val possibleSlot2 = itemTo - timeTo
                    if (possibleSlot2 >= compareSec) {
                        val slot = linkedMapOf<String, Any>()
                        slot["from"] = timeTo
                        slot["to"] = itemTo
                        slot["visit_type"] = JsonParser.getString(withoutCollisionsDocHours[j], "visit_type")
                        slot["visit_mode"] = JsonParser.getString(withoutCollisionsDocHours[j], "visit_mode")
                        slot["duration"] = JsonParser.getInt(withoutCollisionsDocHours[j], "duration")
                        slot["doc"] = JsonParser.getObject(withoutCollisionsDocHours[j], "doc")
                        val docs = arrayListOf<JSONObject>()
                        docs.add(JsonParser.getObject(withoutCollisionsDocHours[j], "doc"))
                        slot["docs"] = docs
                        slot["service_code"] = JsonParser.getString(withoutCollisionsDocHours[j], "service_code")
                        slot["service_title"] = JsonParser.getString(withoutCollisionsDocHours[j], "service_title")
                        slot["room"] = JsonParser.getString(withoutCollisionsDocHours[j], "room")
                        finalDocHours.add(JSONObject(slot))
                    }
                }

                // A visit that covers the whole interval leaves nothing of it.
                if (timeFrom < itemFrom && timeTo > itemTo) appendItem = false

                if (appendItem) {
                    if ((itemTo - itemFrom) >= compareSec) {
                        finalDocHours.add(withoutCollisionsDocHours[j])
                    }
                }
            }
            withoutCollisionsDocHours = finalDocHours
            finalDocHours = arrayListOf()
        }

        val nowZonedDateTime = AppManager.getInstance().getCurrTime()
        // Final cutoff of now plus 300 seconds, without the rounding to 5-minute marks applied
        // earlier.
        val nowTimestamp = AppManager.getInstance().getEpochSecond(nowZonedDateTime) + 300

        // Walks backwards so removeAt does not shift entries still to be visited. An interval that
        // starts before the cutoff is clipped to start at it.
        for (j in withoutCollisionsDocHours.size - 1 downTo 0) {
            val docEl = withoutCollisionsDocHours[j]
            val itemTo: Int = JsonParser.getInt(docEl, "to")
            if (itemTo <= nowTimestamp) { // remove intervals ending within the next 5 minutes
                withoutCollisionsDocHours.removeAt(j)
            } else if (JsonParser.getInt(docEl, "from") < nowTimestamp) {
                withoutCollisionsDocHours[j].put("from", nowTimestamp)
            }
        }

        // Slices each interval into back-to-back slots of its session length (15 minutes if zero)
        // while a whole slot still fits, and drops any shorter tail. For example, 600–2500 at 15
        // minutes yields 600–1500 and 1500–2400, leaving 100 s unused.
        for (i in 0..withoutCollisionsDocHours.size - 1) {
            val item = withoutCollisionsDocHours[i]

            val duration = if (JsonParser.getInt(item, "duration") == 0) (15 * 60) else (JsonParser.getInt(
                item,
                "duration"
            ) * 60)
            var fr = JsonParser.getInt(item, "from")
            var to = fr + duration
            while (JsonParser.getInt(item, "to") >= to) {
                val slot = linkedMapOf<String, Any>()
                slot["from"] = fr
                slot["to"] = to
                slot["visit_type"] = JsonParser.getString(item, "visit_type")
                slot["visit_mode"] = JsonParser.getString(item, "visit_mode")
                slot["duration"] = JsonParser.getInt(item, "duration")
                slot["doc"] = JsonParser.getObject(item, "doc")
                val docs = arrayListOf<JSONObject>()
                docs.add(JsonParser.getObject(item, "doc"))
                slot["docs"] = docs
                slot["service_code"] = JsonParser.getString(item, "service_code")
                slot["service_title"] = JsonParser.getString(item, "service_title")
                slot["room"] = JsonParser.getString(item, "room")
                finalDocHours.add(JSONObject(slot))

                fr = to
                to += duration
            }
        }

        return finalDocHours
    }

    /**
     * Takes a chosen slot, turns confirm blue and fixes the doctor for that slot: a random entry
     * of "docs" when there are several, otherwise the slot's "doc". When that doctor has a
     * non-zero is_repl, a card with photo, name and specialty replaces the title and the divider
     * is re-anchored below the card. Otherwise the title returns and the divider sits under the
     * services row.
     */
    fun setSelectedTime(time: JSONObject) {
        selectedTime = time
        confirmDateTime.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
        confirmDateTime.elevation = 24.0f
        confirmDateTime.setTextColor(ContextCompat.getColor(currContext!!, R.color.white))
        var selectedDoc = JsonParser.getObject(selectedTime, "doc")
        if (JsonParser.getJsonObjectsList(selectedTime, "docs").size > 1) {
            val randomIndex = Random.nextInt(0, JsonParser.getJsonObjectsList(selectedTime, "docs").size)
            selectedDoc = JsonParser.getJsonObjectsList(selectedTime, "docs")[randomIndex] as JSONObject
        }
        selectedTimeDoc = selectedDoc
        if (JsonParser.hasKey(selectedDoc, "is_repl") && JsonParser.getInt(selectedDoc, "is_repl") != 0) {
            replacementDoctor.visibility = View.VISIBLE
            title.visibility = View.GONE
            val params: ConstraintLayout.LayoutParams = datetimeUpperLine.layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = R.id.replacement_doctor
            datetimeUpperLine.layoutParams = params

            val name = JsonParser.getString(selectedDoc, "first_name") + " " + JsonParser.getString(selectedDoc, "last_name")
            val language = AppManager.getInstance().language.uppercase(Locale.ROOT)
            // The specialty is looked up as spec_ plus the upper-cased app language, then spec_AM,
            // then spec_EN; an empty result hides the specialty line.
            var spec = JsonParser.getString(selectedDoc, "spec_$language")
            if (spec.isEmpty()) spec = JsonParser.getString(selectedDoc, "spec_AM")
            if (spec.isEmpty()) spec = JsonParser.getString(selectedDoc, "spec_EN")

            val pic = JsonParser.getString(selectedDoc, "pic")
            // The photo falls back to the stock user icon when the URL is empty or Picasso fails;
            // the context check skips that fallback once the fragment is detached.
            if (pic != "") {
                Picasso.get().load(pic).into(replacementDoctorImg, object : Callback {
                    override fun onSuccess() {
                        replacementDoctorImg.visibility = View.VISIBLE
                    }

                    override fun onError(e: Exception) {
                        if (context != null) {
                            replacementDoctorImg.visibility = View.VISIBLE
                            replacementDoctorImg.setImageResource(R.drawable.user_icon)
                        }
                    }
                })
            } else {
                if (context != null) {
                    replacementDoctorImg.visibility = View.VISIBLE
                    replacementDoctorImg.setImageResource(R.drawable.user_icon)
                }
            }

            replacementDoctorName.text = name
            if (spec.isEmpty()) {
                replacementDoctorSpec.visibility = View.GONE
            } else {
                replacementDoctorSpec.visibility = View.VISIBLE
                replacementDoctorSpec.text = spec
            }
        } else {
            title.visibility = View.VISIBLE
            replacementDoctor.visibility = View.GONE
            val params: ConstraintLayout.LayoutParams = datetimeUpperLine.layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = R.id.services_options_view_horizontal
            datetimeUpperLine.layoutParams = params
        }
    }
}
