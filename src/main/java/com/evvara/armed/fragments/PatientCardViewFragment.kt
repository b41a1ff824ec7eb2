/*
 * Shows a scrollable list of patient cards built from a JSON array, lets the user highlight one
 * card, and sends the chosen card's fields to the hosting activity when Continue is pressed. The
 * fragment, its adapter and the adapter's view holders all work on one shared patientCards list
 * and on the adapter's selectedIndex. initView does the wiring, but only once both the context
 * from onAttach and the view from onCreateView exist. Cards must be added through setPatients
 * before the list is first bound to show up.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.EMRVisitCreationActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class PatientCardViewFragment : Fragment() {

    /**
     * Set only in onCreateView; initView does nothing while this or currContext is null.
     */
    private var currentView: View? = null
    private var mainLayout: NestedScrollView? = null
    private var recyclerView: RecyclerView? = null
    private var currContext: Context? = null
    /**
     * The adapter is given this same list object, not a copy, so cards added later are read on the
     * adapter's next bind.
     */
    private val patientCards = ArrayList<PatientCard>()
    private var currDoctorToken = ""
    /**
     * Both buttons are assigned only inside initView's guard, so reading them before the view
     * exists throws UninitializedPropertyAccessException.
     */
    private lateinit var previousButton: Button
    private lateinit var continueButton: Button

    companion object {
        fun newInstance(): PatientCardViewFragment {
            return PatientCardViewFragment()
        }
    }

    /**
     * On first attach the view is not inflated yet, so this initView call usually returns without
     * work; onCreateView calls it again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        currContext = context
        initView()
    }

    /**
     * The view is stored before initView runs, so that call passes the guard once the fragment is
     * attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_view_patient_card, container, false)
        initView()

        return currentView
    }

    /**
     * Entries that are not JSONObjects are skipped, so [obj, "x", obj] adds two cards. A missing
     * key makes PatientCard throw, which stops the loop and keeps the cards added before it.
     */
    fun setPatients(patients: JSONArray) {
        val numberOfPhysicians = patients.length()

        for (i in 0 until numberOfPhysicians) {
            val tmpJsonObject = patients[i]

            if (tmpJsonObject is JSONObject) {
                patientCards.add(PatientCard(tmpJsonObject))
            }
        }
    }

    /**
     * Each run that passes the guard replaces the adapter and the click listeners, so the
     * selection goes back to the first card.
     */
    private fun initView() {
        val context = currContext
        val view = currentView

        if (context != null && view != null) {
            val currDate = CalendarConstraints
                .Builder()
                .setValidator(DateValidatorPointBackward.now())
                .build()
            val appManager = AppManager.getInstance()
            currDoctorToken = appManager.getDoctorToken(context)
            mainLayout = view.findViewById(R.id.main_layout)
            continueButton = view.findViewById(R.id.continue_button)
            previousButton = view.findViewById(R.id.previous_button)

            val list: ArrayList<Country> = arrayListOf()
            val locales: Array<String> = Locale.getISOCountries()

            for (countryCode in locales) {
                val locale = Locale("", countryCode)
                val country: String = locale.displayCountry

                if (countryCode != "AM" && countryCode != "AZ" && countryCode != "PK" && countryCode != "TR") {
                    list.add(Country(countryCode, country))
                }
            }

            recyclerView = view.findViewById(R.id.patient_card_list_id)
            // A fresh adapter starts with selectedIndex 0.
            recyclerView?.adapter = PatientCardAdapter(patientCards)
            recyclerView?.layoutManager = LinearLayoutManager(activity)

            continueButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.blue))
            continueButton.elevation = 24F
            previousButton.setOnClickListener {
                requireActivity().onBackPressed()
            }
            continueButton.setOnClickListener {
                // The cast needs the host activity to be an EMRVisitCreationActivity. Any other
                // host throws ClassCastException when the button is tapped.
                val creationActivity : EMRVisitCreationActivity = activity as EMRVisitCreationActivity
                val adapter: PatientCardAdapter = recyclerView!!.adapter as PatientCardAdapter
                // selectedIndex starts at 0, so with no tap the first card is sent. An empty list
                // sends nothing.
                patientCards.getOrNull(adapter.selectedIndex)?.let { creationActivity.setPatientVisitInfoFragment(it.getHashMap()) }
            }
        }
    }

    /**
     * Each field is read with getString, so a card cannot be built from an object that lacks any
     * of the five keys.
     */
    inner class PatientCard(patient: JSONObject) {
        var profileImage: String = patient.getString("pic")
        var firstName: String = patient.getString("first_name")
        var lastName: String = patient.getString("last_name")
        var ssn: String = patient.getString("ssn")
        var birthDate: String = patient.getString("birth_date")

        /**
         * The map keys are the camel-case field names, not the JSON keys, so the receiver must
         * look up "firstName" and not "first_name".
         */
        fun getHashMap() : HashMap<String, String> {
            val hashMap :HashMap<String, String> = HashMap<String, String>()

            hashMap["profileImage"] = profileImage
            hashMap["firstName"] = firstName
            hashMap["lastName"] = lastName
            hashMap["ssn"] = ssn
            hashMap["birthDate"] = birthDate

            return hashMap
        }
    }

    /**
     * View lookups run once per inflated item and are reused each time the holder is rebound to a
     * different card.
     */
    inner class PatientCardHolder(patient: View) : RecyclerView.ViewHolder(patient) {
        val profileImage: ShapeableImageView = patient.findViewById(R.id.profile_image)
        private val firstNameTextView: TextView = patient.findViewById(R.id.patient_first_name)
        private val lastNameTextView: TextView = patient.findViewById(R.id.patient_last_name)
        private val birthDateTextView: TextView = patient.findViewById(R.id.patient_birth_date)
        private val ssnTextView: TextView = patient.findViewById(R.id.patient_ssn)
        private val container: ConstraintLayout = patient.findViewById(R.id.item_container)

        fun bind(item: PatientCard, index: Int, adapter: PatientCardAdapter) {
            // The background is set in both branches because a recycled holder may still show the
            // stroke from a card that was selected earlier.
            if (adapter.selectedIndex == index) {
                container.background = AppCompatResources.getDrawable(
                    ArmedApplication.context!!,
                    R.drawable.rounded_corner_stroke
                )!!
            }
            else {
                container.background = null
            }

            firstNameTextView.text = item.firstName
            lastNameTextView.text = item.lastName
            birthDateTextView.text = item.birthDate
            ssnTextView.text = item.ssn

            val profileImageLink = item.profileImage
            // An empty link cancels any pending load and shows the placeholder directly.
            if (profileImageLink != "") {
                // Picasso loads the image asynchronously. On failure the generic user icon is
                // shown, but only while this fragment is still added and has a context.
                Picasso.get()
                    .load(profileImageLink)
                    .into(this.profileImage, object : Callback {
                        override fun onSuccess() {
                        }

                        override fun onError(e: Exception) {
                            if (isAdded) {
                                if (context != null) {
                                    this@PatientCardHolder.profileImage.setImageResource(R.drawable.user_icon)
                                }
                            }
                        }
                    })
            }
            else {
                // A recycled holder may still have a load running for its previous card's image,
                // which could finish later and replace the placeholder.
                Picasso.get().cancelRequest(this.profileImage)
                if (isAdded) {
                    if (context != null) {
                        this@PatientCardHolder.profileImage.setImageResource(R.drawable.user_icon)
                    }
                }
            }

            // The index is captured at bind time. Rebinding every item clears the old highlight:
            // if card 0 is selected and card 2 is tapped, card 2 gets the stroke and card 0's
            // background becomes null.
            container.setOnClickListener {
                adapter.selectedIndex = index
                adapter.notifyDataSetChanged()
            }
        }
    }

    inner class PatientCardAdapter(private val data: List<PatientCard>) :
        RecyclerView.Adapter<PatientCardHolder>() {
        /**
         * Shared by all holders and read by the Continue button, so it points at the first card
         * even before any tap.
         */
        var selectedIndex = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientCardHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.patient_card_item, parent, false)

            return PatientCardHolder(view)
        }

        /**
         * The adapter position serves as the selection index that bind compares with
         * selectedIndex.
         */
        override fun onBindViewHolder(holder: PatientCardHolder, position: Int) {
            val tmpData = data[position]

            holder.bind(tmpData, position, this)
        }

        override fun getItemCount(): Int = data.size
    }
}
