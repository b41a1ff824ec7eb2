/*
 * Shows a bottom-sheet form for adding one prescription to a visit, with the host
 * EMRVisitCreationActivity holding all form state. initView reads each value through
 * getSearchParam, fills the autocomplete and text fields, and writes typed text back through
 * setSearchParam. Confirm hands the prescription to addPrescriptionToList and, if that returns
 * false, outlines empty required fields in red for three seconds. Extra drug rows are rebuilt from
 * medication_sub, each row getting the drugs listed before it. A blank row is appended when the
 * last drug's multicomp is neither empty nor "0". The host activity must be an
 * EMRVisitCreationActivity, because every cast to it is unchecked.
 */
package com.evvara.armed.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvara.armed.R
import com.evvara.armed.activities.EMRVisitCreationActivity
import com.evvara.armed.helpers.ArmedAutocompleTextView

import org.json.JSONObject

class AddPrescriptionFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; together with currContext from onAttach it gates initView, which does
     * nothing until both are non-null.
     */
    private var currentView: View? = null
    private var currContext: Context? = null
    private var diagnosis : ArmedAutocompleTextView? = null
    private var drugName : ArmedAutocompleTextView? = null
    private var drugTakeTime : ArmedAutocompleTextView? = null
    private var drugCount : EditText? = null
    private var dayCount : EditText? = null
    private var drugTakeCount : ArmedAutocompleTextView? = null
    private var note : EditText? = null
    private var confirm : Button? = null
    private var close : ImageView? = null
    private var additionalDrugCont : LinearLayout? = null
    private var medication_brand_reasonCont : ArmedAutocompleTextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        currentView = inflater.inflate(R.layout.fragment_add_prescription, container, false)

        // onAttach has already stored currContext by this point, so the fields are filled as soon
        // as the view exists.
        initView()

        return currentView
    }

    override fun onResume() {
        super.onResume()

        // Running initView again on resume reloads every field from the activity's current state.
        // Each run attaches a new set of listeners, and its setText calls fire the watchers added
        // by earlier runs, which write the same text straight back.
        initView()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        // Expand the bottom sheet fully once it is shown

        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            // The sheet container is looked up by the Material library's design_bottom_sheet id.
            // The !! on the next line throws if it is not found.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val bottomSheetBehavior = BottomSheetBehavior.from<View>(bottomSheet!!)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    private fun initView(){

        if(currContext != null && currentView != null){

            val currActivty = activity as AppCompatActivity

            // The selected diagnoses are joined with ", " for display, for example texts "A" and
            // "B" become "A, B". An empty list leaves the field blank.
            val diagnoseArr : ArrayList<JSONObject> = (currContext as EMRVisitCreationActivity).getSearchParam("diagnose") as ArrayList<JSONObject>
            var diagnoseVal = ""

            if(diagnoseArr.size > 0){
                for(i in 0 until diagnoseArr.size){

                    if(diagnoseVal != ""){
                        diagnoseVal += ", "
                    }

                    diagnoseVal += diagnoseArr[i].getString("text")
                }
            }

            diagnosis = currentView!!.findViewById(R.id.diagnosis)
            diagnosis!!.initEditText(currContext, "diagnose", diagnoseVal, true, diagnoseArr, 10)

            // The field u of raw_data picks how the name is shown. With "1" the brand is removed
            // from the display text. Any other value, including a missing u, shows brand_name.
            // Without raw_data the name stays empty and brand_rule stays "".
            val drugObj : JSONObject = (currContext as EMRVisitCreationActivity).getSearchParam("drug") as JSONObject
            var drugName : String = ""
            var brand_rule : String = ""
            if(drugObj.has("raw_data")){

                val drugRaw : JSONObject = drugObj.getJSONObject("raw_data")

                if(drugRaw.has("u")) {
                    brand_rule = drugRaw.getString("u")
                }

                if(brand_rule == "1"){

                    val drugNameRaw = drugObj.getString("text")
                    val brandName = drugRaw.getString("brand_name")
                    // The replacements run longest first so the separator goes with the brand.
                    // With brand "B" and text "B, generic", the first replace leaves "generic".
                    // The last replace drops any bare "B" left anywhere in the text.
                    drugName = drugNameRaw.replace("$brandName, ", "").replace("$brandName,", "").replace(brandName, "")

                }else{
                    drugName = drugRaw.getString("brand_name")
                }

            }

            this.drugName = currentView!!.findViewById(R.id.drug_name)
            this.drugName!!.initEditText(currContext, "drug", drugName, false, ArrayList(), 10)

            val drugTakeObj : JSONObject = (currContext as EMRVisitCreationActivity).getSearchParam("medication_method_of_administration") as JSONObject

            var drugTake : String = ""

            if(drugTakeObj.has("text")) {
                drugTake = drugTakeObj.getString("text")
            }

            this.drugTakeCount = currentView!!.findViewById(R.id.drug_take_count)
            this.drugTakeCount!!.initEditText(currContext, "medication_method_of_administration", drugTake, false, ArrayList(), 10000)

            medication_brand_reasonCont = currentView!!.findViewById(R.id.medication_brand_reason)

            // Only brand_rule "2" shows and fills the brand-reason field. The same test later
            // tells addPrescriptionToList to require the reason and decides whether the reason
            // field is outlined.
            if(brand_rule == "2"){
                val medication_brand_reason : JSONObject = (currContext as EMRVisitCreationActivity).getSearchParam("medication_brand_reason") as JSONObject

                var medication_brand_reasonTxt : String = ""

                if(medication_brand_reason.has("text")) {
                    medication_brand_reasonTxt = medication_brand_reason.getString("text")
                }

                medication_brand_reasonCont!!.visibility = View.VISIBLE
                medication_brand_reasonCont!!.initEditText(currContext, "medication_brand_reason", medication_brand_reasonTxt, false, ArrayList(), 10000)
            }else{
                medication_brand_reasonCont!!.visibility = View.GONE
            }

            val drugTakeTimeObj : JSONObject = (currContext as EMRVisitCreationActivity).getSearchParam("medication_food_relation") as JSONObject

            var drugTakeTime : String = ""

            if(drugTakeTimeObj.has("text")) {
                drugTakeTime = drugTakeTimeObj.getString("text")
            }

            this.drugTakeTime = currentView!!.findViewById(R.id.drug_take_time)
            this.drugTakeTime!!.initEditText(currContext, "medication_food_relation", drugTakeTime, false, ArrayList(), 10000)


            dayCount = currentView!!.findViewById(R.id.day_count)

            // getSearchParam("days") must return a String here, or the cast throws; the same holds
            // for count and note below.
            var dayCountTxt = (currContext as EMRVisitCreationActivity).getSearchParam("days") as String

            dayCount!!.setText(dayCountTxt)

            dayCount!!.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                // Every keystroke stores the full text immediately, so the activity always holds
                // what is on screen. It does not wait for confirm.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    (currContext as EMRVisitCreationActivity).setSearchParam("days", s.toString(), false)

                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            drugCount = currentView!!.findViewById(R.id.drug_count)

            var drugCountTxt = (currContext as EMRVisitCreationActivity).getSearchParam("count") as String

            drugCount!!.setText(drugCountTxt)

            drugCount!!.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    (currContext as EMRVisitCreationActivity).setSearchParam("count", s.toString(), false)

                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            note = currentView!!.findViewById(R.id.note)

            var noteTxt = (currContext as EMRVisitCreationActivity).getSearchParam("note") as String

            note!!.setText(noteTxt)

            note!!.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    (currContext as EMRVisitCreationActivity).setSearchParam("note", s.toString(), false)

                }

                override fun afterTextChanged(s: Editable) {
                }
            })

            confirm = currentView!!.findViewById(R.id.confirm)

            confirm!!.setOnClickListener {

                // A false result means the activity rejected the prescription. The checks below
                // then outline only the fields that the activity's prescriptionData shows as
                // empty.
                if(!(currContext as EMRVisitCreationActivity).addPrescriptionToList(brand_rule == "2")){

                    val shape = GradientDrawable()
                    shape.setStroke(5, Color.RED)
                    shape.cornerRadius = 20F

                    // Only the diagnosis field's current background is saved. The delayed reset
                    // puts this same drawable on all six fields, whether or not they were
                    // outlined.
                    val lastBckgr = diagnosis!!.background

                    if(((currContext as EMRVisitCreationActivity).prescriptionData.get("diagnose") as ArrayList<*>).size == 0){
                        diagnosis!!.background = shape
                    }

                    if(((currContext as EMRVisitCreationActivity).prescriptionData.get("drug") as JSONObject).length() == 0){
                        this.drugName!!.background = shape
                    }

                    if(((currContext as EMRVisitCreationActivity).prescriptionData.get("medication_method_of_administration") as JSONObject).length() == 0){
                        drugTakeCount!!.background = shape
                    }

                    // Both "0" and an empty string count as a missing count. The days check below
                    // uses the same rule.
                    if((currContext as EMRVisitCreationActivity).prescriptionData.get("count") as String == "0" || (currContext as EMRVisitCreationActivity).prescriptionData.get("count") as String == ""){
                        drugCount!!.background = shape
                    }

                    if((currContext as EMRVisitCreationActivity).prescriptionData.get("days") as String == "0" || (currContext as EMRVisitCreationActivity).prescriptionData.get("days") as String == ""){
                        dayCount!!.background = shape
                    }

                    if(brand_rule == "2") {
                        if (((currContext as EMRVisitCreationActivity).prescriptionData.get("medication_brand_reason") as JSONObject).length() == 0) {
                            medication_brand_reasonCont!!.background = shape
                        }
                    }

                    // Posting to the main looper runs the reset on the UI thread 3000 ms later,
                    // removing the red outlines.
                    val handler = Handler(Looper.getMainLooper())

                    handler.postDelayed({

                        diagnosis!!.background = lastBckgr
                        this.drugName!!.background = lastBckgr
                        drugTakeCount!!.background = lastBckgr
                        drugCount!!.background = lastBckgr
                        dayCount!!.background = lastBckgr
                        medication_brand_reasonCont!!.background = lastBckgr

                    }, 3000)
                }

            }

            additionalDrugCont = currentView!!.findViewById(R.id.additional_drug_cont)

            // Clearing first keeps reruns of initView from adding the extra rows a second time.
            additionalDrugCont!!.removeAllViews()

            val medication_sub : ArrayList<JSONObject> = (currContext as EMRVisitCreationActivity).getSearchParam("medication_sub") as ArrayList<JSONObject>

            // Holds the raw_data of the main drug and then of each extra drug in order. Each row
            // receives a copy of the drugs listed before it.
            val prevDrugs : ArrayList<JSONObject> = arrayListOf()

            if(drugObj.has("text")) {
                prevDrugs.add(drugObj.getJSONObject("raw_data"))
            }

            // if its already has additional drug

            if(medication_sub.size > 0){

                for(i in 0 until medication_sub.size){

                    val currPrevDrugs : ArrayList<JSONObject> = arrayListOf()

                    for(i in 0 until prevDrugs.size){
                        currPrevDrugs.add(prevDrugs[i])
                    }

                    // For main drug M and extras S1, S2: row 0 gets [M], row 1 gets [M, S1], and
                    // prevDrugs ends as [M, S1, S2]. That final list then goes to
                    // checkAddDrugCont.
                    addDrugCont(medication_sub[i], currPrevDrugs, i)

                    prevDrugs.add(medication_sub[i].getJSONObject("raw_data"))

                }

            }

            // check for add drug

            checkAddDrugCont(prevDrugs)

            close = currentView!!.findViewById(R.id.close)

            close!!.setOnClickListener {

                // A non-empty visitUuid closes through the activity's back handling. Otherwise the
                // activity's closePopupFragment is asked to dismiss the popup.
                if((activity as EMRVisitCreationActivity).visitUuid != ""){

                    (activity as EMRVisitCreationActivity).onBackPressed()

                }else{

                    (activity as EMRVisitCreationActivity).closePopupFragment()

                }

            }

        }

    }

    /**
     * Inflates one extra-drug row and appends it to additionalDrugCont. Index -1 marks a new blank
     * row, which never gets a remove button. A stored row gets one only when prescriptionData's
     * medication_sub_editable is true.
     */
    public fun addDrugCont(drugData : JSONObject = JSONObject(), prevDrugsData : ArrayList<JSONObject>, index : Int){

        val inflater: LayoutInflater =
            (currContext as EMRVisitCreationActivity).getLayoutInflater()

        // Inflating with a null parent means the row's root layout parameters from XML are not
        // applied, so addView gives it the container's defaults.
        val inflatedLayout: View = inflater.inflate(R.layout.armed_autocomplete_view, null, false)

        val armedAutocompleteCont = inflatedLayout as ConstraintLayout

        additionalDrugCont!!.addView(armedAutocompleteCont)

        val drugName : ArmedAutocompleTextView = inflatedLayout.findViewById(R.id.drug_name)
        val removeDrug : ImageView = inflatedLayout.findViewById(R.id.remove_drug)


        if(index != -1){

            if((currContext as EMRVisitCreationActivity).prescriptionData.get("medication_sub_editable") as Boolean){

                removeDrug.visibility = View.VISIBLE

            }else{

                removeDrug.visibility = View.GONE

            }

        }else{
            removeDrug.visibility = View.GONE
        }

        var drugNameTxt = ""

        if(drugData.has("text")) {
            drugNameTxt = drugData.getString("text")
        }

        // The prior drugs are handed to the row's autocomplete so it can work with the drugs
        // already chosen.
        drugName.initEditText(currContext, "medication_sub", drugNameTxt, false, ArrayList(), 10000, prevDrugsData)

        // The index was fixed when the row was built. Removing calls the activity with that index
        // and then drops the row's view.
        removeDrug.setOnClickListener {

            (currContext as EMRVisitCreationActivity).removeAdditionalDrug(index)

            additionalDrugCont!!.removeView(armedAutocompleteCont)

        }

    }

    /**
     * Decides from the last drug in the list whether to offer one more blank row. For example,
     * multicomp "2" adds a row with index -1, while an empty list, a missing key, "" or "0" adds
     * nothing.
     */
    public fun checkAddDrugCont(prevDrugs : ArrayList<JSONObject>){

        if(prevDrugs.size > 0){
            var multicomp = ""

            if(prevDrugs[prevDrugs.size-1].has("multicomp")) {
                multicomp = prevDrugs[prevDrugs.size-1].getString("multicomp")
            }

            if(multicomp != "" && multicomp != "0"){
                addDrugCont(JSONObject(), prevDrugs, -1)
            }
        }

    }

    companion object {

        /**
         * A mutable string exposed on the companion for callers. newInstance below just builds the
         * fragment with no arguments.
         */
        var TAG = "AddPrescription"

        fun newInstance() =
            AddPrescriptionFragment()

    }
}
