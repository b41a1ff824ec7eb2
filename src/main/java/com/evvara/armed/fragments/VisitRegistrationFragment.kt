/*
 * Runs a patient lookup form for a doctor. The form takes either an SSN, or a first name, last
 * name and birthday, and posts them to "check_patient_for_doctor". initView fills the nullable
 * view fields and wires up the date picker, text watchers, buttons and country dropdown. validate
 * runs after every edit, date pick and country choice: it switches which field group is visible,
 * tints the continue button, and its result decides whether the request is sent. The reply either
 * hands a non-empty patient list to EMRVisitCreationActivity, pushes RegisterSsnFragment (error
 * "101" under LoginActivity), or shows a dialog. validate and the listeners read the fields with
 * !!, so they must not run before initView has passed its guard.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evvara.armed.R
import com.evvara.armed.activities.EMRVisitCreationActivity
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.adapters.CountriesAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.LocaleHelper
import com.evvara.armed.helpers.VolleyRequestHelper

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds references to the form widgets, which stay null until onCreateView has inflated the layout
 * and initView has looked them up.
 */
class VisitRegistrationFragment : Fragment() {
    private var mainLayout: NestedScrollView? = null
    private var birthday: TextInputEditText? = null
    private var ssn: TextInputEditText? = null
    private var firstName: TextInputEditText? = null
    private var lastName: TextInputEditText? = null
    private var continueButton: Button? = null

    /**
     * Rebuilt on every initView pass that gets past the guard, and the birthday listeners below
     * show this instance.
     */
    private var datePicker: MaterialDatePicker<Long>? = null
    private var previousButton: Button? = null

    private var currentView: View? = null

    /**
     * Sent as "d_token" with every lookup request and refreshed from AppManager each time initView
     * sets up the view.
     */
    private var currDoctorToken: String = ""
    var currContext: Context? = null

    private var gender: RadioGroup? = null
    private var country: MaterialAutoCompleteTextView? = null
    private var passport: TextInputEditText? = null
    private var mobile: TextInputEditText? = null
    private var orLayout: LinearLayout? = null
    private var countriesAdapter: CountriesAdapter? = null

    /**
     * Holds the code of the country last chosen in the dropdown, as set by its item click
     * listener.
     */
    private var countyCode: String = ""

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle to start.
         */
        fun newInstance(): VisitRegistrationFragment {
            val fragment = VisitRegistrationFragment()
            return fragment
        }
    }

    /**
     * Under the Fragment lifecycle, onAttach runs before onCreateView, so on a first attach
     * currentView is still null and this initView call returns at its guard.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        currentView = inflater.inflate(R.layout.fragment_visit_registration, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        // The !! dereferences below depend on this guard, since both the context and the inflated
        // view are needed.
        if (currContext == null || currentView == null) return

        // DateValidatorPointBackward.now() lets the user pick only today or earlier.
        val constraintsBuilder = CalendarConstraints.Builder()
            .setValidator(DateValidatorPointBackward.now())//disable all dates in future
            .build()

        // MaterialDatePicker
        datePicker =
            MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(constraintsBuilder)
                .build()

        currDoctorToken = AppManager.getInstance().getDoctorToken(currContext!!)
        mainLayout = currentView!!.findViewById(R.id.main_layout)
        birthday = currentView!!.findViewById(R.id.birthday)
        gender = currentView!!.findViewById(R.id.gender)
        ssn = currentView!!.findViewById(R.id.ssn)
        firstName = currentView!!.findViewById(R.id.first_name)
        lastName = currentView!!.findViewById(R.id.last_name)
        continueButton = currentView!!.findViewById(R.id.continue_button)
        previousButton = currentView!!.findViewById(R.id.previous_button)
        orLayout = currentView!!.findViewById(R.id.or_layout)
        mobile = currentView!!.findViewById(R.id.mobile)
        country = currentView!!.findViewById(R.id.country)
        passport = currentView!!.findViewById(R.id.passport)

        // TYPE_NULL keeps the soft keyboard from opening, so the birthday can only be filled
        // through the date picker.
        birthday!!.inputType = InputType.TYPE_NULL

        birthday!!.apply {
            setOnClickListener {
                // A first tap both focuses and clicks the field, so the isVisible check keeps the
                // picker from being shown twice.
                if (!datePicker!!.isVisible) {
                    datePicker!!.show(requireActivity().supportFragmentManager, "MATERIAL_DATE_PICKER")
                }
           }

            // Opens the picker when focus arrives without a click, for example when moving to the
            // field from another input.
            setOnFocusChangeListener { _, hasFocus ->
                if (!datePicker!!.isVisible && hasFocus)
                    datePicker!!.show(requireActivity().supportFragmentManager, "MATERIAL_DATE_PICKER")
            }
        }

       datePicker!!.addOnPositiveButtonClickListener {
           // The selection is UTC midnight in milliseconds, so formatting in UTC keeps the chosen
           // day. For example, 5 March 2000 00:00 UTC prints "05/03/2000"; in a UTC-5 zone without
           // this it would print "04/03/2000".
           datePicker!!.selection?.let {
               val config = this.resources.configuration
               val locale = LocaleHelper.getCurrentLocale(config)
               birthday!!.setText(SimpleDateFormat("dd/MM/yyyy", locale).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it)))
               // The birthday field has no text watcher, so validate is called here by hand after
               // setText.
               validate()
           }
        }

        // One watcher is shared by the typed fields and calls validate on every change, so the
        // visibility and button state follow each keystroke.
        val textListener: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validate()
            }

            override fun afterTextChanged(s: Editable) {
            }
        }

        // The birthday is left out here because the positive-button listener above already
        // revalidates it.
        ssn!!.addTextChangedListener(textListener)
        firstName!!.addTextChangedListener(textListener)
        lastName!!.addTextChangedListener(textListener)
        passport!!.addTextChangedListener(textListener)

        // An InputFilter that returns null keeps the typed text, and a non-null return replaces
        // it. Here result is built from source itself, so the lengths are equal and null comes
        // back.
        val filter: InputFilter = object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                val pattern = """(?:(?![${AppManager.getInstance().hyCharacters}]).)+""".toRegex()
                val result = source.toString()

                return if (result.length == source.length) null else result
            }
        }

        // Assigning filters replaces any filters set earlier on these fields, such as a length
        // limit from the layout.
        firstName!!.filters = arrayOf(filter)
        lastName!!.filters = arrayOf(filter)

        previousButton!!.setOnClickListener {
            // Hands the Back action to the host activity, which decides whether to pop this
            // fragment or leave.
            requireActivity().onBackPressed()
        }

        continueButton!!.setOnClickListener {
            // validate checks the fields again on click and also repaints the button, so nothing
            // is sent unless an SSN or all three name and birthday fields are non-blank.
            if (validate()) {
                AppManager.getInstance().hideKeyboard(currentView)

                val strSSN = ssn!!.text.toString()
                val strFirstName = firstName!!.text.toString()
                val strLastName = lastName!!.text.toString()
                val strBirthday = birthday!!.text.toString()

                val paramMap= HashMap<String, String>()
                paramMap["d_token"] = currDoctorToken

                // A non-blank SSN wins: only "ssn" is sent, even if name fields hold text.
                // isNotEmpty plus !isBlank works like !isBlank, so an all-whitespace SSN counts as
                // empty.
                if (strSSN.isNotEmpty() && !strSSN.isBlank()) {
                    paramMap["ssn"] = strSSN
                }
                else {
                    paramMap["first_name"] = strFirstName
                    paramMap["last_name"] = strLastName
                    paramMap["birthday"] = strBirthday
                }

                // A POST with a "showLoading" flag of 1, passing login_activity_root as the root
                // view id to the helper.
                VolleyRequestHelper.getInstance()!!.sendRequest(
                    Request.Method.POST, "check_patient_for_doctor", paramMap, null,
                    currContext!!, R.id.login_activity_root,
                    JSONObject(mapOf("showLoading" to 1)),
                    object : VolleyRequestHelper.VolleyListener {
                        override fun onResponse(response: String) {
                            // When the reply arrives the fragment may already be detached, and in
                            // that case the response is dropped.
                            if (context != null) {
                                val jsonObj = JsonParser.createObject(response)
                                val status = JsonParser.getBoolean(jsonObj, "status")
                                // A true status means "result" holds a "list" array of matching
                                // patients.
                                if (status) {
                                    val jsonResult = JsonParser.getObject(jsonObj, "result")
                                    try {
                                        // The cast requires the host to be
                                        // EMRVisitCreationActivity, and it receives the whole
                                        // array.
                                        if (jsonResult.getJSONArray("list").length() > 0) {
                                            (activity as EMRVisitCreationActivity).setPatientCardViewFragment(
                                                jsonResult.getJSONArray("list")
                                            )
                                        }
                                        else {
                                            // An empty list shows a dialog that cannot be
                                            // cancelled, with the register_error_code_10 text, and
                                            // its button only dismisses it.
                                            MaterialAlertDialogBuilder(currContext!!)
                                                .setCancelable(false)
                                                .setTitle("Armed")
                                                .setMessage(requireActivity().getString(R.string.register_error_code_10))
                                                .setNeutralButton(
                                                    currContext!!.getString(R.string.dialog_ok)
                                                ) { di, i -> }
                                                .show()
                                        }
                                    } catch (e: JSONException) {
                                        // If "list" is missing, the JSONException is only printed,
                                        // so the user sees no dialog.
                                        e.printStackTrace()
                                    }
                                } else {
                                    // A failed status carries an "error" object whose "errorCode"
                                    // string picks the branch below.
                                    val jsonError = JsonParser.getObject(jsonObj, "error")
                                    val errCode = JsonParser.getString(jsonError, "errorCode")

                                    // Error code "101" opens SSN registration when the login
                                    // activity hosts this screen; in EMRVisitCreationActivity it,
                                    // like every other code, is turned into a message by AppManager.
                                    if (errCode == "101" && activity is LoginActivity) {
                                        (activity as LoginActivity).pushFragment(
                                            RegisterSsnFragment.newInstance(),
                                            true
                                        )
                                    } else {
                                        MaterialAlertDialogBuilder(currContext!!)
                                            .setCancelable(false)
                                            .setTitle("Armed")
                                            .setMessage(
                                                AppManager.getInstance()
                                                    .getRegistrationErrStr(jsonError, requireActivity())
                                            )
                                            .setNeutralButton(
                                                currContext!!.getString(R.string.dialog_ok)
                                            ) { di, i -> }
                                            .show()
                                    }
                                }
                            }
                        }

                        override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                        }
                    }
                )
            }

        }

        // All three typed fields send their focus changes to focusLoginButton.
        ssn!!.setOnFocusChangeListener { _, focused ->
            run {
                focusLoginButton(focused)
            }
        }

        firstName!!.setOnFocusChangeListener { _, focused ->
            run {
                focusLoginButton(focused)
            }
        }

        lastName!!.setOnFocusChangeListener { _, focused ->
            run {
                focusLoginButton(focused)
            }
        }

        // Builds the dropdown entries from the JDK's ISO country codes, leaving out the four codes
        // in the check below.
        val countryList = ArrayList<Country>()
        //Preparing Countries objects
        val locales = Locale.getISOCountries()
        for (countryCode in locales) {
            // A locale with an empty language gives only the country, and displayCountry names it
            // in the default locale. For example, "DE" becomes "Germany" on an English device.
            val obj = Locale("", countryCode)
            val country = obj.displayCountry
            if (countryCode != "AM" && countryCode != "AZ" && countryCode != "PK" && countryCode != "TR") {
                countryList.add(Country(countryCode, country))
            }
        }

        countriesAdapter =  CountriesAdapter(currContext!!, R.layout.item_custom_row, countryList)
        // AutoCompleteTextView treats a threshold below 1 as 1, so the focus and click handlers
        // call showDropDown to open the full list.
        country!!.threshold = 0
        country!!.setAdapter(countriesAdapter)

        country!!.setOnFocusChangeListener { _, focused ->
            if (focused)
                country!!.showDropDown()
        }

        country!!.setOnClickListener {
            country!!.showDropDown()
        }

        country!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            AppManager.getInstance().hideKeyboard(currentView)
            // position indexes the adapter's current, possibly filtered, items, so the code is
            // read back from the adapter and not from countryList.
            countyCode = countriesAdapter!!.getItem(position).code
            validate()
        }
    }

    private fun focusLoginButton(focused: Boolean) {

    }

    /**
     * Reads the four main fields and looks up their layouts on each call, sets visibility by the
     * rules below, and returns whether a lookup can be sent. The same result sets the continue
     * button's tint and elevation.
     */
    private fun validate(): Boolean {
        val strSSN = ssn!!.text.toString()
        val strFirstName = firstName!!.text.toString()
        val strLastName = lastName!!.text.toString()
        val strBirthday = birthday!!.text.toString()

        val ssnLayout = currentView!!.findViewById<View>(R.id.ssn_layout) as TextInputLayout
        val firstLayout = currentView!!.findViewById<View>(R.id.first_name_layout) as TextInputLayout
        val lastLayout = currentView!!.findViewById<View>(R.id.last_name_layout) as TextInputLayout
        val birthdayLayout = currentView!!.findViewById<View>(R.id.birthday_layout) as TextInputLayout

        val mobileLayout = currentView!!.findViewById<View>(R.id.mobile_layout) as TextInputLayout
        val countryLayout  = currentView!!.findViewById<View>(R.id.country) as MaterialAutoCompleteTextView
        val genderLayout = currentView!!.findViewById<View>(R.id.gender) as RadioGroup
        val passportLayout = currentView!!.findViewById<View>(R.id.passport_layout) as TextInputLayout

        passport!!.text.toString()
        // These four extra inputs are hidden on every call, so none of them shows once validate
        // has run.
        mobileLayout.visibility = View.GONE
        countryLayout.visibility = View.GONE
        passportLayout.visibility = View.GONE
        genderLayout.visibility = View.GONE

        // Visibility uses a "has any" rule: text in any name or birthday field hides the SSN group
        // and the "or" row. With SSN "123" and first name "A", the SSN field is hidden, but the
        // return below is still true because of the SSN.
        if ((strFirstName.isNotEmpty() && !strFirstName.isBlank()) || (strLastName.isNotEmpty() && !strLastName.isBlank()) ||
        (strBirthday.isNotEmpty() && !strBirthday.isBlank())) {
            orLayout!!.visibility = View.GONE
            ssnLayout.visibility = View.GONE
            firstLayout.visibility = View.VISIBLE
            lastLayout.visibility = View.VISIBLE
            birthdayLayout.visibility = View.VISIBLE
        }
        else if (strSSN.isNotEmpty() && !strSSN.isBlank()) {
            orLayout!!.visibility = View.GONE
            ssnLayout.visibility = View.VISIBLE
            firstLayout.visibility = View.GONE
            lastLayout.visibility = View.GONE
            birthdayLayout.visibility = View.GONE
        }
        else {
            orLayout!!.visibility = View.VISIBLE
            ssnLayout.visibility = View.VISIBLE
            firstLayout.visibility = View.VISIBLE
            lastLayout.visibility = View.VISIBLE
            birthdayLayout.visibility = View.VISIBLE
        }

        // Needs all three of first name, last name and birthday, or an SSN. For example, "Ann", ""
        // and "01/02/1990" with no SSN returns false.
        return if ((strFirstName.isNotEmpty() && !strFirstName.isBlank() && strLastName.isNotEmpty() && !strLastName.isBlank()
                    && strBirthday.isNotEmpty() && !strBirthday.isBlank()) ||
            (strSSN.isNotEmpty() && !strSSN.isBlank())) {
            // Blue with elevation 24 marks the form as ready. The button is never disabled, so its
            // click listener calls validate again.
            continueButton!!.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        currContext!!,
                        R.color.blue
                    )
                )
            continueButton!!.elevation = 24.0f
            true
        } else {
            // Light gray with no elevation marks the form as incomplete, and a click then sends
            // nothing.
            continueButton!!.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        currContext!!,
                        R.color.light_gray
                    )
                )
            continueButton!!.elevation = 0.0f
            false
        }
    }
}
