/*
 * Runs a registration check that identifies a person either by SSN alone or by first name, last
 * name and birthday. A foreign mode, toggled by switchRegMode, adds mobile, country, passport and
 * gender. initView wires the views, the date picker, the input filter and the listeners. Each
 * edit, date pick, switch toggle or country pick calls validate, which shows or hides field groups
 * and tints the continue button. The continue button posts the collected fields to
 * "regcheckperson". The response then pushes TermsConditionsFragment on success,
 * RegisterSsnFragment on error code "101", or shows an error dialog for any other error.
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
import android.widget.Button
import android.widget.ImageButton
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
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evvara.armed.R
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.adapters.CountriesAdapter
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.LocaleHelper
import com.evvara.armed.helpers.VolleyRequestHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.concurrent.thread

import org.json.JSONException
import org.json.JSONObject

class RegistrationFragment : Fragment() {
    /**
     * Set in onAttach and never cleared. Dialogs, the countries adapter and the button colours all
     * dereference it with !!.
     */
    internal var currContext: Context? = null
    private var currentView: View? = null
    private var mainLayout: NestedScrollView? = null
    private var continueButton: Button? = null
    private var goBack: ImageButton? = null
    /**
     * Foreign-mode toggle. The input filter, validate, the request builder and focusLoginButton
     * all read its checked state.
     */
    internal var switchRegMode: SwitchMaterial? = null
    private var birthday: TextInputEditText? = null
    private var ssn: TextInputEditText? = null
    private var passport: TextInputEditText? = null
    private var firstName: TextInputEditText? = null
    private var lastName: TextInputEditText? = null
    private var patronymicName: TextInputEditText? = null
    private var mobile: TextInputEditText? = null
    private var country: MaterialAutoCompleteTextView? = null
    private var gender: RadioGroup? = null
    private var orLayout: LinearLayout? = null
    /**
     * Rebuilt on every initView call that gets past the guard. Its positive-button listener writes
     * into birthday.
     */
    private var datePicker: MaterialDatePicker<Long>? = null
    private var countriesAdapter: CountriesAdapter? = null
    /**
     * Stays empty until an item is picked from the country dropdown. validate requires it to be
     * non-blank in foreign mode, and it is sent as "country_code".
     */
    private var countyCode = ""

    companion object {
        fun newInstance(): RegistrationFragment {
            return RegistrationFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // initView also runs here, but in the usual lifecycle no view has been inflated yet, so
        // the guard inside initView returns early.
        currContext = context
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        currentView = inflater.inflate(R.layout.fragment_registration, container, false)
        initView()
        return currentView
    }

    private fun initView() {
        // Both the context and the inflated view must exist, because every findViewById below and
        // the adapter construction depend on them.
        if (currContext == null || currentView == null) return

        // DateValidatorPointBackward.now() disables every date after today, so the birthday cannot
        // be in the future.
        val constraintsBuilder =
            CalendarConstraints.Builder()
                .setValidator(DateValidatorPointBackward.now())
                .build()

        datePicker =
            MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(
                    constraintsBuilder,
                ).build()

        switchRegMode = currentView!!.findViewById(R.id.switch_reg_mode)
        mainLayout = currentView!!.findViewById(R.id.main_layout)
        goBack = currentView!!.findViewById(R.id.go_back)
        birthday = currentView!!.findViewById(R.id.birthday)
        gender = currentView!!.findViewById(R.id.gender)
        ssn = currentView!!.findViewById(R.id.ssn)
        firstName = currentView!!.findViewById(R.id.first_name)
        lastName = currentView!!.findViewById(R.id.last_name)
        patronymicName = currentView!!.findViewById(R.id.patronymic_name)
        continueButton = currentView!!.findViewById(R.id.continue_button)
        orLayout = currentView!!.findViewById(R.id.or_layout)
        mobile = currentView!!.findViewById(R.id.mobile)
        country = currentView!!.findViewById(R.id.country)
        passport = currentView!!.findViewById(R.id.passport)

        // TYPE_NULL keeps the soft keyboard from opening, so the birthday can only be filled
        // through the picker.
        birthday?.inputType = InputType.TYPE_NULL
        birthday?.setOnClickListener {
            // The isVisible check stops a second show when a click and a focus gain arrive
            // together.
            if (!datePicker!!.isVisible) {
                datePicker!!.show(
                    requireActivity().supportFragmentManager,
                    "MATERIAL_DATE_PICKER",
                )
            }
        }
        birthday?.setOnFocusChangeListener { view, hasFocus ->
            if (!datePicker!!.isVisible && hasFocus) {
                datePicker!!.show(
                    requireActivity().supportFragmentManager,
                    "MATERIAL_DATE_PICKER",
                )
            }
        }
        // The selection is milliseconds at UTC midnight, so formatting in UTC keeps the same
        // calendar day. For example, a selection of 0 becomes "01/01/1970" even on a device west
        // of UTC, where local time would give 31/12/1969.
        datePicker?.addOnPositiveButtonClickListener {
            if (datePicker!!.selection != null) {
                val pickedDate = datePicker!!.selection
                val currentLocale =
                    LocaleHelper.getCurrentLocale(resources.configuration)
                birthday!!.setText(
                    SimpleDateFormat(
                        "dd/MM/yyyy",
                        currentLocale,
                    ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(pickedDate!!)),
                )
                validate()
            }
        }

        // One watcher is shared by five fields and revalidates on every keystroke. mobile has no
        // watcher, so edits to it do not refresh the button state.
        val textWatcher =
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    validate()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }

        ssn?.addTextChangedListener(textWatcher)
        firstName?.addTextChangedListener(textWatcher)
        lastName?.addTextChangedListener(textWatcher)
        patronymicName?.addTextChangedListener(textWatcher)
        passport?.addTextChangedListener(textWatcher)

        // Outside foreign mode, strips characters that are not Armenian letters and warns the user
        val armenianLettersOnly =
            InputFilter { source: CharSequence, _: Int, _: Int, _: Spanned?, _: Int, _: Int ->
                val pattern = "(?:(?![${AppManager.getInstance().hyCharacters}]).)+"
                // The pattern matches each run of characters that is not in hyCharacters. Removing
                // those runs keeps only the allowed characters.
                val regex = Regex(pattern)
                var inputStr = source.toString()

                // The dialog appears once per filtered insertion, so a paste with several bad
                // characters produces a single dialog.
                if (!switchRegMode!!.isChecked && regex.findAll(inputStr).map { match -> match.value }.count() != 0) {
                    MaterialAlertDialogBuilder(currContext!!)
                        .setCancelable(false)
                        .setMessage(currContext!!.getString(R.string.enter_in_armenian))
                        .setNeutralButton(
                            currContext!!.getString(R.string.dialog_ok),
                        ) { _, _ ->
                        }.show()
                }

                if (!switchRegMode!!.isChecked) {
                    // For example, if only "a" and "b" are in hyCharacters, an inserted "ab1"
                    // becomes "ab".
                    inputStr = inputStr.replace(regex, "")
                }

                // The filter only ever removes characters, so equal lengths mean nothing was
                // stripped.
                val isValidInput = inputStr.length == source.length

                // Returning null tells the framework to accept source unchanged. A returned string
                // replaces the inserted text.
                return@InputFilter if (isValidInput) null else inputStr
            }

        // Assigning the filters array replaces any filters already on these fields, including ones
        // set in the layout.
        patronymicName?.filters = arrayOf<InputFilter>(armenianLettersOnly)
        firstName?.filters = arrayOf<InputFilter>(armenianLettersOnly)
        lastName?.filters = arrayOf<InputFilter>(armenianLettersOnly)

        continueButton?.setOnClickListener {
            // Validation runs again at submit time, so the request goes out only when the fields
            // are complete at that moment.
            if (validate()) {
                AppManager.getInstance().hideKeyboard(currentView)
                val ssnValue = ssn!!.text.toString()
                val firstNameValue = firstName!!.text.toString()
                val lastNameValue = lastName!!.text.toString()
                val patronymicNameValue = patronymicName!!.text.toString()
                val birthdayValue = birthday!!.text.toString()
                val mobileValue = mobile!!.text.toString()
                val passportValue = passport!!.text.toString()
                val selectedId = gender!!.checkedRadioButtonId
                val postData =
                    hashMapOf<String, String>()
                // A non-blank SSN takes precedence: only "ssn" is sent, and the name, birthday and
                // foreign fields are ignored even if they are filled.
                if (ssnValue.isNotEmpty() && !ssnValue.isBlank()) {
                    postData["ssn"] = ssnValue
                } else {
                    postData["first_name"] = firstNameValue
                    postData["last_name"] = lastNameValue
                    postData["patronymic_name"] = patronymicNameValue
                    postData["birthday"] = birthdayValue
                    // Foreign-mode fields are added only on the name path.
                    if (switchRegMode!!.isChecked) {
                        postData["foreign"] = "1"
                        postData["country_code"] = countyCode
                        postData["mobile"] = mobileValue
                        postData["passport"] = passportValue
                        // Any checked id other than gender_male sends "female", including -1 when
                        // no radio button is checked.
                        postData["gender"] = if (selectedId == R.id.gender_male) "male" else "female"
                    }
                }

                // "showLoading" is passed as a JSON option. The response is handled by the
                // listener below.
                VolleyRequestHelper.getInstance()!!.sendRequest(
                    Request.Method.POST,
                    "regcheckperson",
                    postData, null, currContext!!,
                    R.id.login_activity_root,
                    JSONObject(
                        mapOf(
                            "showLoading" to 1,
                        ),
                    ),
                    object : VolleyRequestHelper.VolleyListener {
                        override fun onResponse(response: String) {
                            // context is null once the fragment has been detached, so a late
                            // response changes nothing.
                            if (context != null) {
                                val resJsonObject = JsonParser.createObject(response)
                                // On success, the result object supplies the ssn, a "first last"
                                // display name and the profile picture. The foreign flag is read
                                // again from the switch at response time, not at request time.
                                if (JsonParser.getBoolean(resJsonObject, "status")) {
                                    val resultJSON: JSONObject = JsonParser.getObject(resJsonObject, "result")
                                    try {
                                        (activity as LoginActivity).pushFragment(
                                            TermsConditionsFragment.newInstance(
                                                JsonParser.getString(resultJSON, "ssn"),
                                                "${JsonParser.getString(resultJSON, "first_name")} ${
                                                    JsonParser.getString(
                                                        resultJSON,
                                                        "last_name",
                                                    )
                                                }",
                                                JsonParser.getString(resultJSON, "profile_picture"),
                                                true,
                                                switchRegMode!!.isChecked,
                                            ),
                                            true,
                                        )
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    val errorData: JSONObject = JsonParser.getObject(resJsonObject, "error")
                                    // Error code "101" routes to SSN registration. Every other
                                    // error code is turned into a message by getRegistrationErrStr
                                    // and shown in a non-cancelable dialog.
                                    if (JsonParser.getString(errorData, "errorCode") == "101") {
                                        (activity as LoginActivity).pushFragment(
                                            RegisterSsnFragment.newInstance(),
                                            true,
                                        )
                                    } else {
                                        MaterialAlertDialogBuilder(currContext!!).setCancelable(
                                            false,
                                        ).setTitle("Armed").setMessage(
                                            AppManager.getInstance().getRegistrationErrStr(
                                                errorData,
                                                requireActivity(),
                                            ),
                                        ).setNeutralButton(
                                            currContext!!.getString(R.string.dialog_ok),
                                        ) { _, _ ->
                                        }.show()
                                    }
                                }
                            }
                        }

                        override fun onErrorResponse(
                            error: VolleyError,
                            statusCode: Int,
                            response: String,
                        ) {

                        }
                    },
                )
            }
        }

        // These four fields scroll the form toward the continue button when they gain focus. The
        // scroll happens only outside foreign mode, as decided in focusLoginButton.
        ssn?.setOnFocusChangeListener { view, hasFocus ->
            focusLoginButton(hasFocus)
        }
        firstName?.setOnFocusChangeListener { view, hasFocus ->
            focusLoginButton(hasFocus)
        }
        lastName?.setOnFocusChangeListener { view, hasFocus ->
            focusLoginButton(hasFocus)
        }
        patronymicName?.setOnFocusChangeListener { view, hasFocus ->
            focusLoginButton(hasFocus)
        }

        goBack?.setOnClickListener {
            (activity as LoginActivity).onBackPressedCallback.handleOnBackPressed()
        }

        // Toggling foreign mode revalidates, which shows or hides the foreign-only fields.
        switchRegMode!!.setOnCheckedChangeListener { _, _ ->
            validate()
        }

        val countryList = ArrayList<Country>()
        // Country names come from the device's default locale, and the list follows the order of
        // getISOCountries.
        for (countryCode in Locale.getISOCountries()) {
            val locale = Locale("", countryCode)
            val countryName = locale.displayCountry
            // These four codes are excluded from the selectable list.
            if (countryCode == "AM" || countryCode == "AZ" || countryCode == "PK" || countryCode == "TR") continue
            countryList.add(Country(countryCode, countryName))
        }

        countriesAdapter =
            CountriesAdapter(
                currContext!!,
                R.layout.item_custom_row,
                countryList,
            )
        country!!.threshold = 0
        country!!.setAdapter(countriesAdapter)

        country!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Opening the dropdown on focus and on click lets the user pick a country without
                // typing.
                country!!.showDropDown()
            }
        }
        country!!.setOnClickListener {
            country!!.showDropDown()
        }

        country!!.setOnItemClickListener { _, _, i, _ ->
            AppManager.getInstance().hideKeyboard(currentView)
            // The index is taken from the adapter, so the stored code matches the row that was
            // shown.
            countyCode = countriesAdapter!!.getItem(i).code
            validate()
        }
    }

    /**
     * Runs only on focus gain outside foreign mode. A background thread sleeps 500 ms, then
     * scrolls the NestedScrollView to the continue button's y position on the UI thread.
     */
    private fun focusLoginButton(hasFocus: Boolean) {
        val isChecked: Boolean = switchRegMode!!.isChecked
        if (hasFocus && !isChecked) {
            thread {
                Thread.sleep(500)
                // activity?. skips the scroll when the fragment has detached during the sleep.
                activity?.runOnUiThread {
                    mainLayout!!.scrollTo(0, continueButton!!.y.toInt())
                }
            }
        }
    }

    /**
     * Does two jobs on every call: it sets the visibility of the field groups, and it returns
     * whether the form can be submitted. The continue button and the send path both use the return
     * value.
     */
    private fun validate(): Boolean {
        val isChecked = switchRegMode!!.isChecked
        val ssnText = ssn!!.text.toString()
        val firstNameText = firstName!!.text.toString()
        val lastNameText = lastName!!.text.toString()
        val patronymicText = patronymicName!!.text.toString()
        val dateText = birthday!!.text.toString()

        val ssnLayout: TextInputLayout = currentView!!.findViewById(R.id.ssn_layout)
        val firstNameLayout: TextInputLayout = currentView!!.findViewById(R.id.first_name_layout)
        val lastNameLayout: TextInputLayout = currentView!!.findViewById(R.id.last_name_layout)
        val patronymicNameLayout: TextInputLayout = currentView!!.findViewById(R.id.patronymic_name_layout)
        val birthdayLayout: TextInputLayout = currentView!!.findViewById(R.id.birthday_layout)
        val mobileLayout: TextInputLayout = currentView!!.findViewById(R.id.mobile_layout)
        // This is the autocomplete field itself, not a TextInputLayout, so hiding it hides only
        // the input.
        val countryLayout: MaterialAutoCompleteTextView = currentView!!.findViewById(R.id.country)
        val genderLayout: RadioGroup = currentView!!.findViewById(R.id.gender)
        val passportLayout: TextInputLayout = currentView!!.findViewById(R.id.passport_layout)
        val passportText = passport!!.text.toString()

        // The four foreign-only inputs are visible exactly when the switch is checked.
        if (isChecked) {
            mobileLayout.visibility = View.VISIBLE
            countryLayout.visibility = View.VISIBLE
            passportLayout.visibility = View.VISIBLE
            genderLayout.visibility = View.VISIBLE
        } else {
            mobileLayout.visibility = View.GONE
            countryLayout.visibility = View.GONE
            passportLayout.visibility = View.GONE
            genderLayout.visibility = View.GONE
        }

        // && binds tighter than ||, so this is true in foreign mode or when any of the first name,
        // last name, patronymic or birthday has text. That hides the SSN route and the "or"
        // divider.
        if (isChecked || firstNameText.isNotEmpty() && !firstNameText.isBlank() || lastNameText.isNotEmpty() && !lastNameText.isBlank() || patronymicText.isNotEmpty() && !patronymicText.isBlank() || dateText.isNotEmpty() && !dateText.isBlank()) {
            orLayout!!.visibility = View.GONE
            ssnLayout.visibility = View.GONE
            firstNameLayout.visibility = View.VISIBLE
            lastNameLayout.visibility = View.VISIBLE
            patronymicNameLayout.visibility = View.VISIBLE
            birthdayLayout.visibility = View.VISIBLE
        } else if (ssnText.isNotEmpty() && !ssnText.isBlank()) {
            orLayout!!.visibility = View.GONE
            ssnLayout.visibility = View.VISIBLE
            firstNameLayout.visibility = View.GONE
            lastNameLayout.visibility = View.GONE
            patronymicNameLayout.visibility = View.GONE
            birthdayLayout.visibility = View.GONE
        } else {
            orLayout!!.visibility = View.VISIBLE
            ssnLayout.visibility = View.VISIBLE
            firstNameLayout.visibility = View.VISIBLE
            lastNameLayout.visibility = View.VISIBLE
            patronymicNameLayout.visibility = View.VISIBLE
            birthdayLayout.visibility = View.VISIBLE
        }
        // In foreign mode, readiness needs a passport whose trimmed length is between 6 and 20, a
        // picked country, a first name, a last name and a birthday. For example, "  AB123  " trims
        // to 5 characters and fails. Outside foreign mode only the first name, last name and
        // birthday are required. Patronymic, mobile and gender are never required.
        if ((isChecked &&
                    (passportText.isNotEmpty() && !passportText.isBlank() && passportText.trim().toString().length in 6..20) &&
                    (countyCode.isNotEmpty() && !countyCode.isBlank()) &&
                    (firstNameText.isNotEmpty() && !firstNameText.isBlank()) &&
                    (lastNameText.isNotEmpty() && !lastNameText.isBlank()) &&
                    (dateText.isNotEmpty() && !dateText.isBlank())) ||
            (!isChecked &&
                    (firstNameText.isNotEmpty() && !firstNameText.isBlank()) &&
                    (lastNameText.isNotEmpty() && !lastNameText.isBlank()) &&
                    (dateText.isNotEmpty() && !dateText.isBlank()))
        ) {
            // The ready state is shown only by a blue tint and elevation 24. The button stays
            // clickable either way, and the click handler re-checks validate.
            continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
            continueButton!!.elevation = 24f
            return true
        } else if (ssnText.isNotEmpty() && !ssnText.isBlank()) {
            continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
            continueButton!!.elevation = 24f
            return true
        }

        continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.light_gray))
        continueButton!!.elevation = 0f
        return false
    }
}
