/*
 * Shows the prescriptions of a visit being built in EMRVisitCreationActivity, with buttons to go
 * back, register the visit, or open a bottom sheet that adds a prescription. The host activity
 * owns the prescription list. The fragment hands that list to a RecyclerView adapter, and new
 * lists arrive later through setPrescriptions. Setup happens in initView, which both onAttach and
 * onCreateView call. It only proceeds once a context and an inflated view both exist. Each row
 * gets its text from the activity by position and deletes its entry through the activity by the
 * same position.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.evvara.armed.R
import com.evvara.armed.activities.EMRVisitCreationActivity
import com.evvara.armed.helpers.AppManager

import java.util.Locale

class PatientVisitInfoFragment : Fragment() {

    private var currentView: View? = null
    private var currDoctorToken: String? = ""
    private var currContext: Context? = null
    private var ssn: String? = ""
    private var mainLayout: NestedScrollView? = null
    private var continueButton: Button? = null
    private var addPrescription: Button? = null
    private var previousButton: Button? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the list last handed to the adapter. initView replaces it with the activity's own
     * list, and setPrescriptions replaces it again.
     */
    private var prescriptions = arrayListOf<EMRVisitCreationActivity.PrescriptionData>()

    companion object {
        fun newInstance() = PatientVisitInfoFragment()
    }

    /**
     * onAttach runs before onCreateView, so currentView is still null here and initView returns
     * without doing anything.
     */
    override fun onAttach (context: Context) {
        super.onAttach(context)
        currContext = context
        initView()
    }

    override fun onCreateView ( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        currentView = inflater.inflate(R.layout.fragment_patient_visit_info, container, false)
        initView()
        return currentView
    }

    /**
     * ssn only changes when the map has an "ssn" key; otherwise the previous value, initially "",
     * stays.
     */
    fun setPatient (patient: HashMap<String, String>) {
        if ( patient.containsKey("ssn") ) {
            ssn = patient["ssn"]
        }
    }

    /**
     * Both context and view are required. In practice the guard passes only on the call from
     * onCreateView, after onAttach has already stored the context.
     */
    private fun initView() {
        if (currContext != null && currentView != null) {
            var builder = CalendarConstraints.Builder()
            var constraints: CalendarConstraints = builder.setValidator(DateValidatorPointBackward.now()).build()

            currDoctorToken = AppManager.getInstance().getDoctorToken(currContext!!)
            mainLayout = currentView!!.findViewById(R.id.main_layout)
            continueButton = currentView!!.findViewById(R.id.continue_button)
            addPrescription = currentView!!.findViewById(R.id.add_prescription)

            previousButton = currentView!!.findViewById(R.id.previous_button)

            val countryList = ArrayList<Country>()
            for (countryISOCode in Locale.getISOCountries()) {
                val countryLocale = Locale("", countryISOCode)
                val countryName = countryLocale.displayCountry
                if (countryISOCode != "AM" &&
                        countryISOCode != "AZ" &&
                        countryISOCode != "PK" &&
                        countryISOCode != "TR") {
                    countryList.add(
                            Country(
                                    isoCode = countryISOCode,
                                    name = countryName))
                }
            }

            recyclerView = currentView!!.findViewById(R.id.patient_card_list_id)
            // The fragment must be hosted by EMRVisitCreationActivity; the casts here and in the
            // listeners throw otherwise.
            prescriptions = (currContext as EMRVisitCreationActivity).prescriptions

            // reloadData copies the list, so later changes to the activity's list only show after
            // another reloadData call.
            recyclerView?.adapter = ServicesAdapter(this).apply { reloadData(prescriptions) }

            // The recycler views work as this,
            // you have to have a layout manager
            val manager = LinearLayoutManager(activity)

            // Then set the layout manager for the recycler view
            recyclerView?.layoutManager = manager

            previousButton!!.setOnClickListener {
                requireActivity().onBackPressed();
            }

            continueButton!!.setOnClickListener {
                (activity!! as EMRVisitCreationActivity).registerVisit()
            }

            addPrescription!!.setOnClickListener {
                (activity as EMRVisitCreationActivity).pushBottomSheetFragment(
                    AddPrescriptionFragment.newInstance() as BottomSheetDialogFragment,
                    AddPrescriptionFragment.TAG)
            }

            // With a non-empty visitUuid, the add-prescription sheet opens by itself once. The
            // flag is cleared before pushing, so a recreated view does not open it again. openIt!!
            // throws if the activity's flag is null.
            if ((activity!! as EMRVisitCreationActivity).visitUuid != "") {
                val openIt: Boolean? = (activity!! as EMRVisitCreationActivity).openVisitUuidPopup
                if (openIt!!) {
                    (activity!! as EMRVisitCreationActivity).openVisitUuidPopup = false
                    (activity as EMRVisitCreationActivity).pushBottomSheetFragment(
                        AddPrescriptionFragment.newInstance() as BottomSheetDialogFragment,
                        AddPrescriptionFragment.TAG)
                }
            } else {
                // Without a visitUuid, the continue button gets a blue tint and 24 elevation only
                // when the activity already reports at least one prescription.
                if ((activity!! as EMRVisitCreationActivity).getPrescriptionsInfo().length() > 0) {
                    continueButton!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(currContext!!, R.color.blue))
                    continueButton!!.elevation = 24F
                }
            }
        }
    }

    /**
     * Must only be called after initView has run, since continueButton, currContext and
     * recyclerView are dereferenced with !!. The highlight is only ever added here. For example, a
     * list going from 2 entries to 0 leaves the button blue.
     */
    fun setPrescriptions (prescriptions: ArrayList<EMRVisitCreationActivity.PrescriptionData>) {
        this.prescriptions = prescriptions

        if ( prescriptions.size > 0 ) {
            continueButton!!.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(currContext!!, R.color.blue)
                )

            continueButton!!.elevation = 24F
        }


        // The adapter set in initView is cast back to reach reloadData.
        val adapter: ServicesAdapter = recyclerView!!.adapter as ServicesAdapter
        adapter.reloadData( prescriptions )
    }


    /**
     * Keeps its own copy of the prescriptions for the row count. Each row's visible text and
     * removal go through the host activity.
     */
    inner class ServicesAdapter (currFragment: PatientVisitInfoFragment) : RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder>() {
        private var services = arrayListOf<EMRVisitCreationActivity.PrescriptionData>()
        private var parentFragment: PatientVisitInfoFragment?

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
            // Get the inflater so that we can inflate the layout item for the recycler view
            val inflater: LayoutInflater = this.parentFragment!!.requireActivity().getLayoutInflater()

            // Inflate layout
            val view: View = inflater.inflate(R.layout.prescription_row, null)

            // Render the View you created
            return ServiceViewHolder(view)
        }

        /**
         * The row text comes from the activity's getPrescriptionsInfoText at this position, not
         * from s. The delete icon uses the position captured when the row was bound.
         */
        override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
            // get the prescription at this position inside the list
            val s = services[position]

            // The host activity is looked up on every bind, so binding needs the fragment to still
            // be attached.
            val mainActivity = parentFragment!!.requireActivity() as EMRVisitCreationActivity
            // Set the text
            holder.text.setText( mainActivity.getPrescriptionsInfoText(position) )

            holder.image.setOnClickListener {
                mainActivity.removePrescriptionAtIndex(position)
            }
        }

        override fun getItemCount(): Int {
            // return the size of your data
            return this.services.size
        }

        /**
         * Every row uses the same prescription_row layout, so there is one view type.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        fun reloadData(servicesData: List<EMRVisitCreationActivity.PrescriptionData>) {
            // Copies into a new ArrayList so later changes to the caller's list don't alter the
            // adapter's count. notifyDataSetChanged then rebinds every row.
            this.services = ArrayList(servicesData)
            this.notifyDataSetChanged()
        }

        // ServiceViewHolder holds references to the
        // image and text views of a row
        inner class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var image: ImageView = view.findViewById(R.id.image)
            var text: TextView = view.findViewById(R.id.text)
        }

        // Give the ServicesAdapter a constructor that has
        // a single parameter of type Fragment
        init {
            // Keeps the owning fragment so rows can reach its activity for layout inflation, text
            // and removal.
            this.parentFragment = currFragment
        }
    }

}
