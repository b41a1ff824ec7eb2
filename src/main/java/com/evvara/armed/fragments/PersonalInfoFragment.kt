/*
 * Shows the signed-in user's personal details in a popup hosted by MainActivity, and lets the user
 * refresh the profile, change the phone number or edit the bank account. Names, social card,
 * mobile and passport come right away from the "UserInfo" shared preferences. Insurances, social
 * group and bank account are filled in later from the "get_person_info" response. onAttach and
 * onCreateView both call initView, which does nothing until both the context and the inflated view
 * exist, so in the normal order (attach before create view) the setup runs from onCreateView. The
 * bank account row switches between display and edit mode, and the "save_bank_account" request
 * moves it back.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.activities.StartActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONObject

class PersonalInfoFragment : Fragment() {
    /**
     * Set in onAttach and used for preferences, requests and dialogs; initView does nothing while
     * it is null.
     */
    internal var currContext: Context? = null
    /**
     * Root of the inflated layout; every view lookup in initView goes through it, so it must be
     * set before those lookups run.
     */
    private var currentView: View? = null
    private var closeButton: ImageView? = null
    private var updateProfile: Button? = null
    private var phoneEdit: ImageView? = null
    internal var bankAccountEdit: ImageView? = null
    /**
     * Wraps the bank account input; it is visible only in edit mode and always swaps visibility
     * with bankAccount.
     */
    internal var bankAccountEditLayout: TextInputLayout? = null
    internal var bankAccount: TextView? = null
    /**
     * The save request sends whatever text this field holds at the time of the second tap.
     */
    private var bankAccountInput: TextView? = null
    private var firstName: TextView? = null
    private var lastName: TextView? = null
    private var ssn: TextView? = null
    private var passport: TextView? = null
    private var insurances: TextView? = null
    private var phone: TextView? = null
    private var socialGroup: TextView? = null
    private var socialGroupLayout: ConstraintLayout? = null
    private var insurancesLayout: ConstraintLayout? = null

    /**
     * On first attach currentView is still null, so this initView call returns at its guard and
     * only records the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context!!)
        currContext = context
        initView()
    }

    /**
     * Inflates the layout, then runs initView now that both the context and the view are
     * available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the returned view is added by the fragment machinery, not
        // here.
        currentView = inflater.inflate(R.layout.fragment_personal_info, container, false)

        initView()


        return currentView
    }

    /**
     * Looks up all views, wires the click listeners, fills fields from preferences and starts the
     * person-info request. It must not run before both fields are set, because every lookup
     * dereferences them with !!.
     */
    private fun initView() {
        if (currContext == null || currentView == null) {
            return
        }


        val activity = activity as MainActivity

        closeButton = currentView!!.findViewById(R.id.close)
        updateProfile = currentView!!.findViewById(R.id.update_profile)
        phoneEdit = currentView!!.findViewById(R.id.phone_edit)
        bankAccountEdit = currentView!!.findViewById(R.id.bank_account_edit)
        bankAccount = currentView!!.findViewById(R.id.bank_account)
        bankAccountEditLayout = currentView!!.findViewById(R.id.bank_account_edit_layout)
        bankAccountInput = currentView!!.findViewById(R.id.bank_account_text_input)
        firstName = currentView!!.findViewById(R.id.first_name)
        lastName = currentView!!.findViewById(R.id.last_name)
        socialGroupLayout = currentView!!.findViewById(R.id.social_group_layout)
        socialGroup = currentView!!.findViewById(R.id.social_group)
        ssn = currentView!!.findViewById(R.id.ssn)
        phone = currentView!!.findViewById(R.id.phone)
        passport = currentView!!.findViewById(R.id.passport)
        insurancesLayout = currentView!!.findViewById(R.id.insurances_layout)
        insurances = currentView!!.findViewById(R.id.insurances)

        // Closing is left to the host activity, which removes this popup.
        closeButton!!.setOnClickListener { v -> (this.activity as MainActivity).closePopupFragment() }

        updateProfile!!.setOnClickListener { v ->
            val activity = this.activity as MainActivity
            // Posts "updatefromspr" with no parameters. Unlike the other two requests here, its
            // options object carries showLoading = 1.
            VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "updatefromspr", HashMap<String, String>(), null, currContext!!,
                    R.id.main_activity_root, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
                override fun onResponse(response: String) {
                    // The response can arrive after the fragment is detached; getString would then
                    // throw, so the callback stops early.
                    if (context == null) {
                        return
                    }
                    val obj = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(obj, "status")) {
                        // On success the dialog cannot be dismissed without OK, and OK hands off
                        // to AppManager.pushActivityClearTask with StartActivity.
                        val builder = MaterialAlertDialogBuilder(currContext!!).setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(getString(R.string.profile_update_done))

                        builder.setNeutralButton(getString(R.string.dialog_ok)) { dialog, which ->
                            AppManager.getInstance().pushActivityClearTask(currContext!!, StartActivity::class.java)
                        }.show()
                    } else {
                        // A false or missing status shows the register_error_code_531 message; OK
                        // only closes the dialog.
                        MaterialAlertDialogBuilder(currContext!!).setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(getString(R.string.register_error_code_531))
                                .setNeutralButton(getString(R.string.dialog_ok)) { dialog, which ->  }.show()
                    }
                }

                // A network or HTTP error changes nothing on screen.
                override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
            })
        }

        // Each missing key falls back to an empty string, so a field with no cached value is
        // cleared to empty text.
        val sharedPref = currContext!!.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        var name: String? = ""
        var surname: String? = ""
        val ssnText = sharedPref.getString("socialCard", "")
        val mobileText = sharedPref.getString("mobileNumber", "")
        var passportText = sharedPref.getString("passport", "")
        // The language is upper-cased before comparing, so "am" and "AM" both select the
        // firstName/lastName keys. Any other language reads firstNameEn/lastNameEn.
        if (AppManager.getInstance().language.uppercase() == "AM") {
            name = sharedPref.getString("firstName", "")
            surname = sharedPref.getString("lastName", "")

        } else {
            name = sharedPref.getString("firstNameEn", "")
            surname = sharedPref.getString("lastNameEn", "")
        }

        // Only the exact value "1" hides the phone edit icon; a missing key reads as "" and leaves
        // it visible.
        if (sharedPref.getString("is_credit_card_registred_login", "") == "1") {
            phoneEdit!!.visibility = View.GONE
        }


        firstName!!.text = name
        lastName!!.text = surname
        ssn!!.text = ssnText
        phone!!.text = mobileText
        // A blank value such as "   " passes the empty check but fails isBlank, so the layout's
        // own passport text and alpha are kept. A real value is shown at full opacity.
        if (!passportText.isNullOrEmpty() && !passportText.isBlank()) {
            passport!!.text = passportText
            passport!!.alpha = (1).toFloat()
        }


        // Each of the three optional result fields is applied only if the key exists and its value
        // is non-blank. Otherwise that row keeps its layout defaults, and a false status leaves
        // all three untouched.
        VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "get_person_info", HashMap<String, String>(), null, currContext!!,
                R.id.main_activity_root, JSONObject(), object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                // Same detach guard as above; after the fragment detaches, the callbacks below
                // must not touch views or resources.
                if (context == null) {
                    return
                }
                val obj = JsonParser.createObject(response)
                if (JsonParser.getBoolean(obj, "status")) {
                    val results = JsonParser.getObject(obj, "result")

                    if (JsonParser.hasKey(results, "insurances")) {
                        val insurancesText = JsonParser.getString(results, "insurances")
                        if (!insurancesText.isNullOrEmpty() && !insurancesText.isBlank()) {
                            insurances!!.text = JsonParser.getString(results, "insurances")
                            insurances!!.alpha = (1).toFloat()
                        }
                    }

                    if (JsonParser.hasKey(results, "social_group")) {
                        val insurancesText = JsonParser.getString(results, "social_group")
                        if (!insurancesText.isNullOrEmpty() && !insurancesText.isBlank()) {
                            socialGroup!!.text = JsonParser.getString(results, "social_group")
                            socialGroup!!.alpha = (1).toFloat()
                        }
                    }

                    if (JsonParser.hasKey(results, "bank_account_number")) {
                        val bankAccountText = JsonParser.getString(results, "bank_account_number")
                        if (!bankAccountText.isNullOrEmpty() && !bankAccountText.isBlank()) {
                            // The server value fills the display view. If the user is already in
                            // edit mode, it is not copied into the input field.
                            bankAccount!!.text = bankAccountText
                            bankAccount!!.alpha = (1).toFloat()
                        }
                    }
                }
            }

            override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
        })

        // Phone changes go through a full-screen SendCodeFragment started in "editMobile" mode,
        // not inline editing.
        phoneEdit!!.setOnClickListener { v ->
            (this.activity as MainActivity).pushFullScreenFragment(SendCodeFragment.newInstance("editMobile"), true)
        }

        // First tap switches to edit mode, second tap saves the entered bank account
        var bankAccountEditMode = false
        // bankAccountEditMode is a local variable captured by this lambda and by the save dialog's
        // callback, so the two share it. It returns to false only when the user confirms a
        // successful save. A failed save leaves edit mode on, so the next tap sends another save.
        bankAccountEdit!!.setOnClickListener { v ->

            if (!bankAccountEditMode) {
                bankAccountEditMode = true
                // In edit mode the icon's background becomes the save drawable, marking the next
                // tap as a save.
                val drawable = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.save)
                var wrappedDrawable: Drawable = DrawableCompat.wrap(drawable!!)
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(ArmedApplication.context!!, R.color.blue))
                bankAccountEdit!!.background = drawable

                // The input replaces the text view in the same row.
                bankAccountEditLayout!!.visibility = View.VISIBLE
                bankAccount!!.visibility = View.GONE
                // Re-anchors the icon's start to the input layout so it sits after whichever view
                // is visible; the OK handler below anchors it back to bankAccount.
                var editParam = bankAccountEdit!!.layoutParams as ConstraintLayout.LayoutParams
                editParam.startToEnd = R.id.bank_account_edit_layout
                bankAccountEdit!!.layoutParams = editParam
            } else {
                val params = HashMap<String, String>()
                // The number is read once here and captured, so the success dialog shows exactly
                // what was sent even if the input changes meanwhile.
                val bankAccountNumber = bankAccountInput!!.text.toString()
                params["bank_account_number"] = bankAccountNumber
                // Sends only bank_account_number, with an empty options object.
                VolleyRequestHelper.getInstance()!!.sendRequest(Request.Method.POST, "save_bank_account", params, null, currContext!!,
                        R.id.main_activity_root, JSONObject(),
                        object : VolleyRequestHelper.VolleyListener {
                            override fun onResponse(response: String) {
                                if (context == null) {
                                    return
                                }
                                val obj = JsonParser.createObject(response)
                                if (JsonParser.getBoolean(obj, "status")) {
                                    val builder = MaterialAlertDialogBuilder(currContext!!).setCancelable(false)
                                            .setMessage(getString(R.string.save_success))

                                    // Leaving edit mode waits until the user presses OK on the
                                    // success dialog, not just until the response arrives.
                                    builder.setNeutralButton(getString(R.string.dialog_ok)) { dialog, which ->
                                        bankAccountEditMode = false
                                        val drawable = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.edit)
                                        var wrappedDrawable: Drawable = DrawableCompat.wrap(drawable!!)
                                        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(ArmedApplication.context!!, R.color.blue))
                                        bankAccountEdit!!.background = drawable

                                        bankAccountEditLayout!!.visibility = View.GONE
                                        bankAccount!!.visibility = View.VISIBLE
                                        var editParam = bankAccountEdit!!.layoutParams as ConstraintLayout.LayoutParams
                                        editParam.startToEnd = R.id.bank_account
                                        bankAccountEdit!!.layoutParams = editParam

                                        // The saved number replaces the displayed text. A
                                        // non-blank value is shown at alpha 1, while an empty or
                                        // blank one, such as "", is dimmed to 0.4.
                                        bankAccount!!.text = bankAccountNumber
                                        if (!bankAccountNumber.isNullOrEmpty() && !bankAccountNumber.isBlank()) {
                                            bankAccount!!.alpha = (1).toFloat()
                                        } else {
                                            bankAccount!!.alpha = (0.4).toFloat()
                                        }
                                    }.show()
                                } else {
                                    // On failure nothing is reset: the input keeps its text and
                                    // the row stays in edit mode.
                                    MaterialAlertDialogBuilder(currContext!!).setCancelable(false)
                                            .setMessage(getString(R.string.save_error))
                                            .setNeutralButton(getString(R.string.dialog_ok)) { dialog, which ->
                                            }.show()
                                }
                            }

                            override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {}
                        })
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; all data is loaded from preferences and the server once the view
         * exists.
         */
        fun newInstance(): PersonalInfoFragment {
            val result = PersonalInfoFragment()
            return result
        }
    }


}
