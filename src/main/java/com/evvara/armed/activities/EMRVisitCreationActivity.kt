/*
 * Hosts a prescription-writing flow that either registers a new visit with any number of
 * prescriptions or adds one prescription to an existing visit, chosen by the launching intent.
 * Fragments are swapped into one root container, and values picked in search screens come back
 * through setSearchParam into the shared prescriptionData map, whose keys and value types are set
 * by PrescriptionData's init. The visitUuid field selects the mode throughout. When it is empty,
 * finished prescriptions collect in the prescriptions list and the form is shown as a delayed
 * bottom sheet; otherwise the edit fragment is replaced in place and a single prescription is
 * sent. Choosing a drug or sub-medication starts a suggestion request whose reply flags the last
 * sub-medication's multicomp value, and registerVisitRequest serializes the collected data through
 * getPrescriptionInfo before posting it.
 */
package com.evvara.armed.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.fragments.AddPrescriptionFragment
import com.evvara.armed.fragments.PatientCardViewFragment
import com.evvara.armed.fragments.PatientVisitInfoFragment
import com.evvara.armed.fragments.SearchComboItemsFragment
import com.evvara.armed.fragments.VisitRegistrationFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.LocaleHelper
import com.evvara.armed.helpers.VolleyRequestHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EMRVisitCreationActivity : AppCompatActivity() {
    /**
     * Kept so later calls can push the updated prescription list into the same visit info
     * fragment; it is null until setPatientVisitInfoFragment runs, and addPrescriptionToList and
     * removePrescriptionAtIndex dereference it with !!.
     */
    private var patientVisitInfofragment: PatientVisitInfoFragment? = null
    /**
     * The prescription being edited; addPrescriptionToList replaces it with a fresh instance after
     * moving it into prescriptions, so the stored entry and the new form are different maps.
     */
    var prescriptionData: PrescriptionData = PrescriptionData()
    /**
     * Finished prescriptions in order; an index here is the position used by getPrescriptionInfo,
     * getPrescriptionsInfoText and removePrescriptionAtIndex.
     */
    val prescriptions: ArrayList<PrescriptionData> = arrayListOf()
    private var pushfragment: Fragment? = null
    /**
     * Set from the patient map in setPatientVisitInfoFragment and sent as p_ssn;
     * registerVisitRequest dereferences it with !! before deciding the mode.
     */
    var ssn: String? = ""
    /**
     * The empty string means a new visit; the value read from the intent extra selects the
     * existing-visit branches in pushBottomSheetFragment, setSearchParam, addPrescriptionToList,
     * setLastAdditionalDrugMulti and registerVisitRequest.
     */
    var visitUuid: String? = ""
    /**
     * Remembered so closePopupFragment can dismiss and remove the last sheet; it is assigned
     * inside the delayed block in pushBottomSheetFragment, not at the time of the call.
     */
    private var lastBottomSheetFragment: BottomSheetDialogFragment? = null
    private var lastFullScreenFragment: Fragment? = null
    var openVisitUuidPopup: Boolean? = true

    /**
     * The from_visit extra chooses the mode: with it, the visit uuid and the hi diagnoses are read
     * and the edit fragment is shown directly; without it, the flow starts at
     * VisitRegistrationFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emr_visit_createion)
        val intent: Intent = intent
        if (intent.getBooleanExtra("from_visit", false)) {
            visitUuid = intent.getStringExtra("visit_uuid")
            // Expected to be a JSON array of objects with code and diag_AM keys; text that fails
            // to parse falls back to an empty array, so no diagnoses are preloaded.
            val hi = intent.getStringExtra("hi")
            //          parse json and add hi to prescriptionData
            var diagnoses: JSONArray = JSONArray()
            diagnoses = try {
                JSONArray(hi)
            } catch (e: JSONException) {
                JSONArray()
            }
            for (i in 0 until diagnoses.length()) {
                val diag = JSONObject()
                // Entries with an empty code are skipped. Each kept entry is stored in the
                // code/text/raw_data shape that search results use, with raw_data holding the
                // reduced code and text object, not the whole input entry; e.g. {code:"A1",
                // diag_AM:"x"} becomes {code:"A1", text:"x", raw_data:{code:"A1", text:"x"}}.
                if (diagnoses.getJSONObject(i).getString("code") != "") {
                    diag.put("code", diagnoses.getJSONObject(i).getString("code"))
                    diag.put("text", diagnoses.getJSONObject(i).getString("diag_AM"))
                    val diag_data = JSONObject()
                    diag_data.put("code", diag.getString("code"))
                    diag_data.put("text", diag.getString("text"))
                    diag_data.put("raw_data", diag)
                    (prescriptionData["diagnose"] as ArrayList<JSONObject>).add(diag_data)
                }
            }
            setEditPrescriptionFragment()
        } else {
            setVisitCreationFragment()
        }
    }

    /**
     * Resolves the UI language before the activity's resources exist: the persisted locale is
     * tried first, then AppManager's language, and the code am is mapped to hy before the wrapped
     * context is passed to super.
     */
    override fun attachBaseContext(newBase: Context) {

        var language: String? = ""
        // Any failure here, including a null application context hitting the !!, leaves language
        // empty so the fallback below runs.
        try {
            language = LocaleHelper.getPersistedLocale(ArmedApplication.context!!)
        } catch (e: Exception) {
            //          nothing to do here
        }
        if (language == null || language.isEmpty() || language.isBlank())
            language = if (AppManager.getInstance().language.equals("am"))
                "hy"
            else
                AppManager.getInstance().language
        // Repeated because a persisted value of am skips the fallback branch above and would
        // otherwise go through unmapped.
        if (language.equals("am"))
            language = "hy"
        val context: Context = LocaleHelper.setLocale(newBase, language)!!
        super.attachBaseContext(context)
    }


    /**
     * Starting screen for a new visit; it is not added to the back stack, so pressing back here
     * returns past this activity's fragments.
     */
    fun setVisitCreationFragment() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.emr_visit_creation_activity_root, VisitRegistrationFragment())
        fragmentTransaction.commit()
    }

    /**
     * Shows the patient list over registration; the back-stack entry is named by the fragment's
     * simple class name, so back returns to the previous screen.
     */
    @Throws(JSONException::class)
    fun setPatientCardViewFragment(patients: JSONArray) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        val patientCardViewFragment: PatientCardViewFragment = PatientCardViewFragment()
        patientCardViewFragment.setPatients(patients)
        fragmentTransaction.replace(R.id.emr_visit_creation_activity_root, patientCardViewFragment)
        fragmentTransaction.addToBackStack(patientCardViewFragment.javaClass.simpleName)
        fragmentTransaction.commit()
    }

    /**
     * Also captures the patient's ssn for registerVisitRequest and keeps the fragment in
     * patientVisitInfofragment; with addToBackStack false the screen is replaced without a
     * back-stack entry.
     */
    fun setPatientVisitInfoFragment(patientData: HashMap<String, String>, addToBackStack: Boolean = true) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        patientVisitInfofragment = PatientVisitInfoFragment()
        patientVisitInfofragment!!.setPatient(patientData)
        if (patientData.containsKey("ssn")) ssn = patientData["ssn"]
        fragmentTransaction.replace(R.id.emr_visit_creation_activity_root, patientVisitInfofragment!!)
        if (addToBackStack)
            fragmentTransaction.addToBackStack(patientVisitInfofragment!!.javaClass.simpleName)
        fragmentTransaction.commit()
    }

    /**
     * Closes any open prescription sheet first so it does not cover the search screen; the chosen
     * values return through setSearchParam. prevDrugsData defaults to an empty list.
     */
    fun setSearchFragment(filterType: String, multiselect: Boolean, initData: ArrayList<JSONObject>, loadCount: Int, prevDrugsData: ArrayList<JSONObject> = ArrayList()) {
        closePopupFragment()
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        val searchFragment = SearchComboItemsFragment()
        searchFragment.setFilterType(filterType, multiselect, initData, loadCount, prevDrugsData)
        fragmentTransaction.replace(R.id.emr_visit_creation_activity_root, searchFragment)
        fragmentTransaction.addToBackStack(searchFragment.javaClass.simpleName)
        fragmentTransaction.commit()
    }

    /**
     * Not added to the back stack; for an existing visit this same call also reloads the form
     * after each search result and each multicomp update.
     */
    fun setEditPrescriptionFragment() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.emr_visit_creation_activity_root, AddPrescriptionFragment())
        fragmentTransaction.commit()
    }

    /**
     * Each removal runs in its own try, so a failure on one fragment does not stop the other;
     * commitAllowingStateLoss lets the removal go ahead even after the activity's state has been
     * saved.
     */
    fun closePopupFragment() {
        if (lastBottomSheetFragment != null) {
            try {
                lastBottomSheetFragment!!.dismiss()
                // The bottom sheet callback held by AppManager is detached together with the
                // dismiss.
                AppManager.getInstance().behavior?.removeBottomSheetCallback(AppManager.getInstance().bottomSheetCallback)
                val transaction: FragmentTransaction =  supportFragmentManager.beginTransaction()
                transaction.remove(lastBottomSheetFragment!!)
                transaction.commitAllowingStateLoss()
            } catch (ignored: Exception) {
            }
        }

        if (lastFullScreenFragment != null) {
            try {
                val transaction =  supportFragmentManager.beginTransaction()
                transaction.remove(lastFullScreenFragment!!)
                transaction.commitAllowingStateLoss()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Acts only when visitUuid is the empty string. The show is delayed by 300 ms on the main
     * looper, and lastBottomSheetFragment is set only when that block runs, so a
     * closePopupFragment call within that window does not see the new sheet.
     */
    fun pushBottomSheetFragment(fragment: BottomSheetDialogFragment, tag: String = "") {
        if (visitUuid != "") return
        Handler(mainLooper).postDelayed({
            try {
                lastBottomSheetFragment = fragment
                fragment.show(supportFragmentManager, tag)
            } catch (e: Exception) {
            }
        }, 300)
    }

    /**
     * Returns the stored value for key, or a new empty JSONObject when the key is absent; callers
     * cast the result to the type PrescriptionData's init put there, such as an ArrayList for
     * diagnose.
     */
    fun getSearchParam(key: String): Any {
        if (prescriptionData.containsKey(key))
            return prescriptionData[key]!!
        return JSONObject()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Posts the main drug's raw data followed by the full sub-medication entries as parent_data to
     * get_suggestion_for_care_plan. The last sub-medication's multicomp becomes 1 when findings
     * are non-empty and 0 on a false status, a parse error or an error response; a true status
     * with empty findings leaves it unchanged.
     */
    fun checkAddDrugContRequest(prevDrugsData: ArrayList<JSONObject>) {
        val parameters: HashMap<String, String> = HashMap<String, String>()
        parameters["type"] = "medication_sub"
        parameters["filter"] = ""
        parameters["d_token"] = AppManager.getInstance().getDoctorToken(this)
        parameters["count"] = "10000"
        val arr = JSONArray()
        if (prevDrugsData.size > 0) {
            for (i in 0 until prevDrugsData.size) {
                arr.put(prevDrugsData[i])
            }
        }
        parameters["parent_data"] = arr.toString()
        // Empty options object, so unlike registerVisitRequest no showLoading key is set.
        val addData: JSONObject = JSONObject()
        val helper = VolleyRequestHelper.getInstance()!!
        helper.sendRequest(Request.Method.POST, "get_suggestion_for_care_plan", parameters, null, this, R.id.emr_visit_creation_activity_root, addData, object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                try {
                    val json: JSONObject = JsonParser.createObject(response)
                    if (JsonParser.getBoolean(json, "status")) {
                        val jsonObj = JsonParser.getObject(json, "result")
                        val findings = jsonObj.getJSONArray("findings")
                        if (findings.length() > 0) {
                            setLastAdditionalDrugMulti("1")
                        }
                    } else {
                        setLastAdditionalDrugMulti("0")
                    }
                } catch (e: JSONException) {
                    setLastAdditionalDrugMulti("0")
                }
            }

            override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
                setLastAdditionalDrugMulti("0")
            }
        })
    }

    /**
     * Central entry for values chosen in search screens. For medication_sub, itemIndex is the slot
     * being filled: entries before it are kept, later ones dropped, and data is appended, e.g.
     * with three entries and itemIndex 1 the list becomes [old0, data]. Any other key is stored as
     * given, and a drug also rebuilds the sub-medications from its multicomp_arr.
     */
    fun setSearchParam(key: String, data: Any, openBottomSheetFragment: Boolean = false, itemIndex: Int = 0) {
        if (key == "medication_sub") {
            val old_list: ArrayList<JSONObject> = prescriptionData[key] as ArrayList<JSONObject>
            prescriptionData["medication_sub"] = ArrayList<JSONObject>()
            // The i < size guard lets itemIndex exceed the list length, in which case all old
            // entries are kept before the new one is appended.
            if (old_list.size > 0) {
                for (i in 0 until itemIndex) {
                    if (i < old_list.size) {
                        (prescriptionData["medication_sub"] as ArrayList<JSONObject>).add(old_list[i])
                    }
                }
            }
            (prescriptionData["medication_sub"] as ArrayList<JSONObject>).add(data as JSONObject)
            // Every medication_sub change asks the server about the new combination; the reply
            // updates the entry just appended through setLastAdditionalDrugMulti.
            val prevDrugsData: ArrayList<JSONObject> = ArrayList<JSONObject>()
            prevDrugsData.add( (prescriptionData["drug"] as JSONObject).getJSONObject("raw_data"))
            prevDrugsData.addAll(prescriptionData["medication_sub"] as ArrayList<JSONObject>)
            checkAddDrugContRequest(prevDrugsData)
        } else {
            // For JSONObject values != compares identity, since JSONObject does not override
            // equals, so a newly built object always replaces the stored one.
            if (prescriptionData[key] != data) prescriptionData[key] = data
            if (key == "drug") {
                // Picking a drug discards earlier sub-medications and re-enables editing before
                // they are rebuilt from the drug's raw data.
                prescriptionData["medication_sub"] = ArrayList<JSONObject>()
                prescriptionData["medication_sub_editable"] = true
                val obj: JSONObject = data as JSONObject
                if (obj.has("raw_data")) {
                    val info: JSONObject = obj.getJSONObject("raw_data")
                    var haveCompareDrug: Boolean = false
                    // Each multicomp_arr element becomes a sub-medication in the
                    // code/text/raw_data shape, with raw_data holding the whole element.
                    val subDrugObj: JSONArray? = if (info.has("multicomp_arr")) {
                        info.optJSONArray("multicomp_arr")
                    } else {
                        null
                    }
                    if (subDrugObj != null) {
                        for (i in 0 until subDrugObj.length()) {
                            val subDrug: JSONObject = JSONObject()
                            val subDrugObjChild: JSONObject = subDrugObj.getJSONObject(i)
                            subDrug.put("code", subDrugObjChild.getString("code"))
                            subDrug.put("text", subDrugObjChild.getString("text"))
                            subDrug.put("raw_data", subDrugObjChild)
                            (prescriptionData["medication_sub"] as ArrayList<JSONObject>).add(subDrug)
                            haveCompareDrug = true
                        }
                    }
                    // A raw u value of "2" locks the sub-medication list and skips the suggestion
                    // request; otherwise the request runs only when at least one component was
                    // added.
                    if (info.has("u") && info.getString("u") == "2") {
                        prescriptionData["medication_sub_editable"] = false
                    } else if (haveCompareDrug == true) {
                        val prevDrugsData: ArrayList<JSONObject> = ArrayList<JSONObject>()
                        prevDrugsData.add( (prescriptionData["drug"] as JSONObject).getJSONObject("raw_data"))
                        prevDrugsData.addAll(prescriptionData["medication_sub"] as ArrayList<JSONObject>)
                        checkAddDrugContRequest(prevDrugsData)
                    }
                }
            }
        }
        // After storing, the form is reopened: replaced in place for an existing visit, or shown
        // as a new bottom sheet for a new one.
        if (openBottomSheetFragment) {
            if (visitUuid != "") {
                setEditPrescriptionFragment()
            } else {
                pushBottomSheetFragment(AddPrescriptionFragment.newInstance(), AddPrescriptionFragment.TAG)
            }
        }
    }

    /**
     * Returns false without changing state when the form is incomplete: no diagnosis, an empty
     * drug or administration method, or count or days equal to "" or "0"; with checkBrandReason a
     * brand reason is also required.
     */
    fun addPrescriptionToList(checkBrandReason: Boolean): Boolean {
        if ((prescriptionData["diagnose"] as ArrayList<JSONObject>).size == 0 ||
                (prescriptionData["drug"] as JSONObject).length() == 0 ||
                (prescriptionData["medication_method_of_administration"] as JSONObject).length() == 0 ||
                (prescriptionData["count"] as String) == "0" || (prescriptionData["count"] as String) == "" ||
                (prescriptionData["days"] as String) == "0" || (prescriptionData["days"] as String) == "")
            return false
        if (checkBrandReason) {
            if ((prescriptionData["medication_brand_reason"] as JSONObject).length() == 0)
                return false
        }
        // New visit: the finished form moves into prescriptions and the fresh form starts with the
        // same diagnoses, so they need not be picked again; the list object itself is passed over,
        // not copied.
        if (visitUuid == "") {
            prescriptions.add(prescriptionData)
            //  create new prescription
            val currentDiagnoses: ArrayList<JSONObject> = prescriptionData["diagnose"] as ArrayList<JSONObject>
            prescriptionData = PrescriptionData()
            prescriptionData["diagnose"] = currentDiagnoses
            closePopupFragment()
            patientVisitInfofragment!!.setPrescriptions(prescriptions)
        } else {
            // Existing visit: the form is not added to the list here; registerVisitRequest adds it
            // through getLastPrescriptionInfo once the dialog is confirmed.
            registerVisit()
        }
        return true
    }

    /**
     * Builds the server payload for one stored prescription from the raw_data of each chosen item.
     * Pickers without raw_data become empty objects, while the drug and every diagnosis and
     * sub-medication must carry raw_data or getJSONObject throws. count_type comes from the drug's
     * dosage_short when present.
     */
    fun getPrescriptionInfo( index: Int): JSONObject {
        val prescription_data: JSONObject = JSONObject()
        val prescription: PrescriptionData = prescriptions[index]
        val medications: JSONObject = (prescription.getValue("drug") as JSONObject).getJSONObject("raw_data")
        prescription_data.put("med_info", medications)
        val med_methods: JSONObject = (prescriptions[index].getValue("medication_method_of_administration") as JSONObject)
        if (med_methods.has("raw_data"))
            prescription_data.put("admition_info", med_methods.getJSONObject("raw_data"))
        else
            prescription_data.put("admition_info", JSONObject())
        val med_brand_reasons: JSONObject = (prescriptions[index].getValue("medication_brand_reason") as JSONObject)
        if (med_brand_reasons.has("raw_data"))
            prescription_data.put("medication_brand_reason", med_brand_reasons.getJSONObject("raw_data"))
        else
            prescription_data.put("medication_brand_reason", JSONObject())
        // The patient text reuses getPrescriptionsInfoText in patient mode, which leaves out drug
        // names, the total, the note and the diagnoses.
        prescription_data.put("medication_description_for_patient", getPrescriptionsInfoText(index, true))
        val food_relations: JSONObject = (prescriptions[index].getValue("medication_food_relation") as JSONObject)
        if (food_relations.has("raw_data"))
            prescription_data.put("food_info", food_relations.getJSONObject("raw_data"))
        else
            prescription_data.put("food_info", JSONObject())
        prescription_data.put("note", prescriptions[index].getValue("note").toString())
        val diagnoses: JSONArray = JSONArray()
        for (i in 0 until (prescriptions[index].getValue("diagnose") as ArrayList<JSONObject>).size) {
            val diagnose: JSONObject = (prescriptions[index].getValue("diagnose") as ArrayList<JSONObject>)[i]
            diagnoses.put(diagnose.getJSONObject("raw_data"))
        }
        prescription_data.put("diagnoses", diagnoses)
        val sub_med_info: JSONArray = JSONArray()
        for (i in 0 until (prescriptions[index].getValue("medication_sub") as ArrayList<JSONObject>).size) {
            val diagnose: JSONObject = (prescriptions[index].getValue("medication_sub") as ArrayList<JSONObject>)[i]
            sub_med_info.put(diagnose.getJSONObject("raw_data"))
        }
        prescription_data.put("sub_med_info", sub_med_info)
        prescription_data.put("count", prescriptions[index].getValue("count").toString())
        if (medications.has("dosage_short"))
            prescription_data.put("count_type", medications.getString("dosage_short"))
        prescription_data.put("days", prescriptions[index].getValue("days").toString())
        return prescription_data
    }

    /**
     * Appends the current form to prescriptions before serializing it, so each call adds one more
     * entry; used for the single prescription sent to an existing visit.
     */
    fun getLastPrescriptionInfo(): JSONObject {
        prescriptions.add(prescriptionData)
        return getPrescriptionInfo(prescriptions.size - 1)
    }

    /**
     * Serializes every stored prescription in list order through getPrescriptionInfo.
     */
    fun getPrescriptionsInfo(): JSONArray {
        val prescription_data: JSONArray = JSONArray()
        for (index in 0 until prescriptions.size) {
            prescription_data.put(getPrescriptionInfo(index))
        }
        return prescription_data;
    }

    /**
     * Removal happens only after the user confirms, and the list is then pushed again to the visit
     * info fragment; position must be a valid index, as removeAt throws otherwise.
     */
    fun removePrescriptionAtIndex(position: Int) {
        MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.are_you_sure))
                .setPositiveButton(getString(R.string.agree)) { dialog, which ->
                    dialog.dismiss()
                    prescriptions.removeAt(position)
                    patientVisitInfofragment!!.setPrescriptions(prescriptions)
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                }
                .show()
    }

    /**
     * Full mode gives drug and sub-medication names, dose, administration, food relation and
     * duration, then the total quantity, note and diagnoses on separate lines. Patient mode clears
     * the names and stops after the duration. Example: how_many_times 3, count "2" and days "5"
     * give a total of 3*2*5 = 30; a non-numeric count makes the total 0 and that line is dropped.
     */
    fun getPrescriptionsInfoText( position: Int, onlyPatientDescription: Boolean = false): String {
        val prescription: PrescriptionData = prescriptions[position]
        val medications: JSONObject = prescription.getValue("drug") as JSONObject
        var result: String = medications.getString("text")
        val subMedications: ArrayList<JSONObject> = prescription.getValue("medication_sub") as ArrayList<JSONObject>
        if (subMedications.size > 0) {
            for (i in 0 until subMedications.size) {
                result += ",\n" + (subMedications[i]).getString("text")
            }
        }
        // The unit defaults to the emr_cnt string and is replaced by the drug's dosage_short when
        // that is non-empty; the total line below always uses emr_cnt.
        var unitType: String = getString(R.string.emr_cnt)
        val rawData: JSONObject? = if (medications.has("raw_data")) medications.getJSONObject("raw_data") else null
        val unitTypeTemp: String = if (rawData != null && rawData.has("dosage_short")) rawData.getString("dosage_short") else ""
        if (unitTypeTemp.isNotEmpty())
            unitType = unitTypeTemp
        val method_administration: JSONObject = prescription["medication_method_of_administration"] as JSONObject
        var administrationText: String = if(method_administration.has("text")) method_administration.getString("text") else ""

        val food_relation: JSONObject = prescription["medication_food_relation"] as JSONObject
        val relationText: String = if (food_relation.has("text")) food_relation.getString("text") else ""
        if (onlyPatientDescription)
            result = ""
        // An empty count or days skips its segment, but the administration and food texts are
        // always appended with their separating spaces, even when empty.
        if (prescription["count"] != "") {
            result += " " + prescription["count"] + " " + unitType;
        }
        result += " " + administrationText + " " + relationText

        if (prescription["days"] != "") {
            result += " " + getString(R.string.emr_prescritpion_day_prefix) + " " + prescription["days"] + " " + getString(R.string.emr_prescritpion_day_suffix)
        }
        if (onlyPatientDescription)
            return result
        var prescription_total_sum: Int = 0
        if (method_administration.has("raw_data")) {
            val dailyCount: JSONObject = method_administration.getJSONObject("raw_data")
            if (dailyCount.has("how_many_times"))
                prescription_total_sum = dailyCount.getInt("how_many_times") * stringToIntOrZero(prescription["count"] as String) * stringToIntOrZero(prescription["days"] as String)
        }
        if (prescription_total_sum > 0)
            result += "\n" + prescription_total_sum + " " + getString(R.string.emr_cnt)
        if (prescription["note"] != "") {
            result += "\n" + prescription["note"]
        }
        val diagnosis: ArrayList<JSONObject> = prescription.getValue("diagnose") as ArrayList<JSONObject>
        if (diagnosis.size > 0) {
            for (i in 0 until diagnosis.size) {
                result += "\n" + diagnosis[i].getString("text")
            }
        }

        return result
    }

    /**
     * Non-numeric or empty input, e.g. "" or "2.5", gives 0 instead of throwing.
     */
    fun stringToIntOrZero(input: String): Int {
        var result: Int
        try {
            result = input.toInt()
        } catch (e: NumberFormatException) {
            result = 0
        }
        return result
    }

    /**
     * Asks for confirmation before anything is posted; cancel leaves all state as it was.
     */
    fun registerVisit() {
        MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.are_you_sure))
                .setPositiveButton(getString(R.string.agree)) { dialog, which ->
                    dialog.dismiss()
                    registerVisitRequest()
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                }
                .show()
    }

    /**
     * Existing visit: sends add_prescription_from_doctor with visit_uuid, an empty p_ssn and the
     * current form under prescription. New visit: sends add_visit_from_doctor with the patient's
     * ssn and all stored prescriptions under the prescritpions key.
     */
    fun registerVisitRequest() {
        val parameters: HashMap<String, String> = HashMap<String, String>()
        parameters["d_token"] = AppManager.getInstance().getDoctorToken(this)
        parameters["role_uuid"] = AppManager.getInstance().activeRoleUUId
        // Runs before the mode check, so ssn must be non-null even when p_ssn is cleared
        // afterwards.
        parameters["p_ssn"] = ssn!!
        val requestName = if (visitUuid != "") {
            parameters["visit_uuid"] = visitUuid!!
            parameters["p_ssn"] = ""
            "add_prescription_from_doctor"
        } else "add_visit_from_doctor"
        if (visitUuid != "") {
            val prescriptionsInfo = getLastPrescriptionInfo()
            parameters["prescription"] = prescriptionsInfo.toString()
        } else {
            val prescriptionsInfo = getPrescriptionsInfo()
            parameters["prescritpions"] = prescriptionsInfo.toString()
        }

        val helper = VolleyRequestHelper.getInstance()!!
        // On a true status MainActivity is started; a false status or an error response does
        // nothing further, and this activity is not finished here.
        helper.sendRequest(Request.Method.POST, requestName, parameters, null, this, R.id.emr_visit_creation_activity_root, JSONObject(mapOf("showLoading" to 1)), object : VolleyRequestHelper.VolleyListener {
            override fun onResponse(response: String) {
                val json: JSONObject = JsonParser.createObject(response)
                if (JsonParser.getBoolean(json, "status")) {
                    val jsonObj = JsonParser.getObject(json, "result")
                    val intent: Intent = Intent(applicationContext, MainActivity::class.java)
                    startActivity(intent)
                }
            }

            override fun onErrorResponse(error: VolleyError, statusCode: Int, response: String) {
            }
        })
    }

    /**
     * The index must be within the current sub-medication list, as removeAt throws otherwise.
     */
    fun removeAdditionalDrug(index: Int) {
        val drugList = prescriptionData["medication_sub"] as ArrayList<JSONObject>
        drugList.removeAt(index)
    }

    /**
     * Called from the suggestion reply; it expects medication_sub to be non-empty and writes the
     * flag into the last entry's raw_data, which getPrescriptionInfo later sends as part of
     * sub_med_info.
     */
    fun setLastAdditionalDrugMulti(multi: String) {
        val drugList = prescriptionData["medication_sub"] as ArrayList<JSONObject>
        val drug = drugList[drugList.size - 1]
        if (drug.has("raw_data")){
            drug.getJSONObject("raw_data").put("multicomp", multi)
        }
        (prescriptionData["medication_sub"] as ArrayList<JSONObject>)[drugList.size - 1] = drug
        // The edit fragment (for a new visit, the sheet once it shows) is replaced afresh, so it
        // redraws with the updated multicomp flag.
        if (visitUuid != "") setEditPrescriptionFragment()
        else if (lastBottomSheetFragment?.isAdded == true) { closePopupFragment(); pushBottomSheetFragment(AddPrescriptionFragment.newInstance(), AddPrescriptionFragment.TAG) }
    }

    /**
     * Every key used elsewhere is seeded here with the type the casts expect: ArrayLists for
     * diagnose and medication_sub, JSONObjects for picked items, strings for count, days and note,
     * and a Boolean for medication_sub_editable; a missing or retyped key makes those casts fail.
     */
    class PrescriptionData: HashMap<String, Any>() {
       init {
            this["diagnose"] = ArrayList<JSONObject>()
            this["drug"] = JSONObject()
            this["medication_sub"] = ArrayList<JSONObject>()
            this["medication_brand_reason"] = JSONObject()
            this["medication_method_of_administration"] = JSONObject()
            this["medication_food_relation"] = JSONObject()
            this["count"] = ""
            this["days"] = ""
            this["note"] = ""
            this["medication_sub_editable"] = true
        }
    }
}
