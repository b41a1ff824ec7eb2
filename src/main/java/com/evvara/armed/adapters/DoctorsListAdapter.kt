/*
 * Feeds a RecyclerView of doctors stored as JSON objects, with family doctors first, then other
 * doctors, and an optional leading row for changing the family doctor. getItemViewType splits
 * positions into row kinds using familyDoctorsCount and the parent fragment's showChangeDoctor
 * flag. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills each row from
 * the doctor's JSON and wires its buttons. The parent DoctorsFragment is state read on nearly
 * every bind: its mode, selected hospital, title views and visit settings decide labels, colors
 * and where taps go. Booking taps hand off to MainActivity.showSelectVisitDate, and change-doctor
 * taps push a new DoctorsFragment in "changeFamilyDoctor" mode.
 */
package com.evvara.armed.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.res.ColorStateList
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.fragments.DoctorsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import java.math.RoundingMode
import java.text.DecimalFormat
import org.json.JSONObject

/**
 * Gets all context, strings and navigation through parentFragment; binding calls requireContext
 * and requireActivity on it, which throw if the fragment is not attached when a row is bound.
 */
class DoctorsListAdapter(currFragment: DoctorsFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Family doctors occupy indices 0 until familyDoctorsCount and the other doctors follow;
     * adapter positions map onto these indices with an offset of one while the change row is
     * shown.
     */
    private var doctors = mutableListOf<JSONObject>()
    /**
     * Number of leading entries in doctors that render as family-doctor rows; only the two-list
     * reloadData sets it, so entries added later by addData land after it.
     */
    private var familyDoctorsCount = 0
    var parentFragment: DoctorsFragment? = currFragment

    /**
     * Redraws every row without touching the data, so getItemCount and getItemViewType re-read
     * showChangeDoctor and positions are recomputed.
     */
    fun reloadData() {
        notifyDataSetChanged()
    }

    /**
     * Appends to the end without changing familyDoctorsCount, so the new entries bind as regular
     * doctor rows. The list must be non-null, since the !! throws otherwise.
     */
    fun addData(doctorsData: List<JSONObject>?) {
        doctors.addAll(doctorsData!!)
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list with family doctors followed by the other doctors; for example 2
     * family and 5 others give 7 entries with familyDoctorsCount 2. lastDoctorsData must be
     * non-null.
     */
    fun reloadData(familyDoctorsData: List<JSONObject>, lastDoctorsData: List<JSONObject>?) {
        familyDoctorsCount = familyDoctorsData.size
        // A new ArrayList copies the family list, so the addAll below grows the copy and leaves
        // the caller's list unchanged.
        doctors = ArrayList(familyDoctorsData)
        doctors.addAll(lastDoctorsData!!)
        notifyDataSetChanged()
    }

    /**
     * View types follow getItemViewType: 1 inflates the family doctor card, 2 the regular doctor
     * card, and any other value, which is 0 here, the change-family-doctor row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parentFragment!!.requireActivity().layoutInflater
        return when (viewType) {
            1 -> {
                val vh: RecyclerView.ViewHolder
                val v = inflater.inflate(R.layout.item_family_doctor, null)
                vh = FamilyDoctorViewHolder(v)
                vh
            }
            2 -> {
                val vh: RecyclerView.ViewHolder
                val v = inflater.inflate(R.layout.item_doctor, null)
                vh = DoctorViewHolder(v)
                vh
            }
            else -> {
                val vh: RecyclerView.ViewHolder
                val v = inflater.inflate(R.layout.item_change_family_doctor, null)
                vh = ChangeFamilyDoctor(v)
                vh
            }
        }
    }

    /**
     * Types 1 and 2 are doctor rows sharing image, name and specialization. Family rows then get
     * the booking button and attachment controls, and regular rows get tap handling, rating and
     * price. Type 0 only wires its change button.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var holderType: RecyclerView.ViewHolder?
        when (holder.itemViewType) {
            1 -> holderType = (holder as FamilyDoctorViewHolder)
            2 -> holderType = (holder as DoctorViewHolder)
            else -> holderType = holder as ChangeFamilyDoctor
        }
        // Only the change row has type 0; it has no doctor data and falls through to the else
        // branch.
        if (holder.itemViewType >= 1) {
            var familyDoctor = when (holderType) {
                is FamilyDoctorViewHolder ->true
                else -> false
            }
            // Shifts back by one when the change row takes position 0; for example position 3
            // reads doctors[2] with the change row and doctors[3] without it.
            val doctor = doctors[position - if (parentFragment!!.showChangeDoctor()) 1 else 0]
            val profilePicture = JsonParser.getString(doctor, "profile_picture")
            // Both holder types expose an image, name and specialization view, so these three
            // lookups pick the matching field; the !! requires the layout to contain those ids.
            var doctorImg = when (holderType) {
                is FamilyDoctorViewHolder -> holderType.doctorImg
                else -> (holderType as DoctorViewHolder).doctorImg
            }!!
            var doctorName = when (holderType) {
                is FamilyDoctorViewHolder -> holderType.doctorName
                else -> (holderType as DoctorViewHolder).doctorName
            }!!
            var doctorSpec = when (holderType) {
                is FamilyDoctorViewHolder -> holderType.doctorSpec
                else -> (holderType as DoctorViewHolder).doctorSpec
            }!!


            // On success the image is made visible. On failure the placeholder icon is set, but
            // only while the fragment still has a context, because the callback can arrive after
            // the fragment has gone.
            if (profilePicture != "") {
                Picasso.get().load(profilePicture).into(doctorImg, object : Callback {
                    override fun onSuccess() {
                        doctorImg.visibility = View.VISIBLE
                    }

                    override fun onError(e: Exception?) {
                        if (parentFragment != null && parentFragment !!.context != null) {
                            doctorImg.visibility = View.VISIBLE
                            doctorImg.setImageResource(R.drawable.user_icon)
                        }
                    }
                })
            } else {
                // Cancelling matters for recycled rows: a load started earlier for another doctor
                // in this same ImageView would otherwise finish later and show that doctor's
                // photo.
                Picasso.get().cancelRequest(doctorImg)
                if (parentFragment != null && parentFragment !!.context != null) {
                    doctorImg.visibility = View.VISIBLE
                    doctorImg.setImageResource(R.drawable.user_icon)
                }
            }



            doctorName.text = JsonParser.getString(doctor, "doctor_name")
            val specialization = JsonParser.getString(doctor, "specialization")

            // An empty specialization hides the line (GONE) rather than leaving a blank gap; both
            // branches set visibility, so a recycled row never keeps the previous doctor's state.
            if (specialization.count() > 0) {
                doctorSpec.visibility = View.VISIBLE
                doctorSpec.text = specialization
            } else {
                doctorSpec.visibility = View.GONE
            }


            // Only family cards display this hospital text.
            var miInfo = JsonParser.getString(doctor, "hospital_name")

            // When the fragment's title info is visible outside change mode and the doctor has no
            // hospital name, the row falls back to the title text, so an empty hospital_name shows
            // whatever titleName currently displays.
            if (parentFragment!!.titleInfo!!.visibility == View.VISIBLE
                && parentFragment!!.mode != "changeFamilyDoctor"
                && miInfo.count() == 0
            ) {
                miInfo = parentFragment!!.titleName!!.text.toString()
            }

            if (familyDoctor) {
                (holderType as FamilyDoctorViewHolder).miInfo!!.text = miInfo
            }
            val appManager = AppManager.getInstance()
            // passNow is true when the validation status is missing, empty, "0" or "2"; it changes
            // the family button's label and is passed on to the visit date picker.
            val status = appManager.getValidationStatus(parentFragment!!.requireContext())
            val passNow = status.isNullOrEmpty() || status == "0" || status == "2"
            // Booking needs both flags equal to 1; for example online_reception 1 with
            // work_hours_exist 0 blocks booking.
            val canBook = JsonParser.getInt(doctor, "online_reception") == 1
                    && JsonParser.getInt(doctor, "work_hours_exist") == 1
            // The blocked-booking message gives the reason: any positive online_reception means
            // online booking exists but no working hours are available, otherwise online booking
            // is not offered. For the example above, the working-hours message is chosen.
            val message = if (JsonParser.getInt(doctor, "online_reception") > 0) {
                parentFragment!!.requireContext().getString(R.string.booking_not_availble_working_hours)
            } else {
                parentFragment!!.requireContext().getString(R.string.no_online_booking)
            }
            // Gray tint marks booking as unavailable, but the button stays clickable so a tap can
            // explain why in a dialog.
            if (familyDoctor) {
                (holderType as FamilyDoctorViewHolder).actionButton!!.backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            parentFragment !!.requireContext(),
                            if (canBook) R.color.blue else R.color.light_gray
                        )
                    )
                (holderType as FamilyDoctorViewHolder).actionButton!!.setOnClickListener {
                    // canBook, message, doctor and passNow are captured when the row is bound; the
                    // listener is replaced on every bind, so a recycled card acts for its current
                    // doctor.
                    if (canBook) {
                        (parentFragment!!.activity as MainActivity).showSelectVisitDate(
                            parentFragment!!.currContext!!,
                            doctor,
                            parentFragment!!.visitMode,
                            passNow
                        )
                    } else {
                        MaterialAlertDialogBuilder(parentFragment!!.requireContext())
                            .setCancelable(false)
                            .setMessage(message)
                            .setNeutralButton(
                                parentFragment!!.requireContext().getString(R.string.dialog_ok)
                            ) { _, _ ->
                            }
                            .show()
                    }
                }
                // Setting bottomToBottom to -1, ConstraintLayout's unset value, removes the
                // message's bottom constraint; the same change is made in the default branch
                // below.
                if (passNow) {
                    (holderType as FamilyDoctorViewHolder).actionButton!!.text =
                        parentFragment!!.requireActivity().getString(R.string.pass_it_now)
                    (holderType as FamilyDoctorViewHolder).message!!.visibility = View.VISIBLE
                    val params =
                        (holderType as FamilyDoctorViewHolder).message!!.layoutParams as ConstraintLayout.LayoutParams
                    params.bottomToBottom = -1
                    (holderType as FamilyDoctorViewHolder).message!!.layoutParams = params
                } else {
                    // Status "3" hides the booking button and shows the message with the
                    // pending-status text instead.
                    if (status== "3") {
                        (holderType as FamilyDoctorViewHolder).actionButton!!.visibility = View.GONE
                        (holderType as FamilyDoctorViewHolder).message!!.visibility = View.VISIBLE
                        (holderType as FamilyDoctorViewHolder).bookVisitRequirement!!.text =
                            parentFragment!!.requireActivity().getString(R.string.user_status_pending)
                    }else{
                        val params =
                            (holderType as FamilyDoctorViewHolder).message!!.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomToBottom = -1
                        (holderType as FamilyDoctorViewHolder).message!!.layoutParams = params
                    }
                }

                // The listed specialization codes, together with showChangeAttachment equal to 1,
                // decide whether the family card offers its own change-doctor button, which opens
                // the same change-mode fragment as the leading row.
                val therapist = arrayOf("1", "16", "31")
                val specializationCode = JsonParser.getString(doctor, "specialization_code")

                if (therapist.contains(specializationCode)
                    && AppManager.getInstance().showChangeAttachment == 1
                ) {
                    (holderType as FamilyDoctorViewHolder).changeDoctor!!.visibility = View.VISIBLE
                    (holderType as FamilyDoctorViewHolder).changeDoctor!!.setOnClickListener {
                        (parentFragment!!.activity as MainActivity).pushFullScreenFragment(
                            DoctorsFragment.newInstance("changeFamilyDoctor"),
                            true
                        )
                    }
                } else {
                    (holderType as FamilyDoctorViewHolder).changeDoctor!!.visibility = View.GONE
                }
            }

            // Regular doctor rows: a status icon, a tap action, an optional rating and an optional
            // service price.
            if (holderType is DoctorViewHolder) {
                // In change mode each row's status icon becomes a blue link drawable, and a tap
                // asks to attach that doctor instead of booking.
                if (parentFragment!!.mode == "changeFamilyDoctor") {
                    (holderType as DoctorViewHolder).bookingStatus!!.background =
                        AppCompatResources.getDrawable(
                            ArmedApplication.context!!,
                            R.drawable.link
                        )!!
                    (holderType as DoctorViewHolder).bookingStatus!!.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(parentFragment!!.requireContext(), R.color.blue)
                        )
                } else {
                    (holderType as DoctorViewHolder).bookingStatus!!.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                parentFragment!!.requireContext(),
                                if (canBook) R.color.blue else R.color.light_gray
                            )
                        )
                }

                (holderType as DoctorViewHolder).doctorLayout!!.setOnClickListener {

                    // Change mode shows a confirmation dialog; only the positive button calls
                    // changeDoctorAttachment with the doctor captured at bind time, and cancel
                    // does nothing.
                    if (parentFragment!!.mode == "changeFamilyDoctor") {
                        MaterialAlertDialogBuilder(parentFragment!!.requireContext())
                            .setCancelable(false)
                            .setMessage(
                                parentFragment!!.requireContext()
                                    .getString(R.string.doctor_attachment_message)
                            )
                            .setPositiveButton(parentFragment!!.requireContext().getString(R.string.yes)) { _, _ ->
                                parentFragment!!.changeDoctorAttachment(doctor)
                            }
                            .setNegativeButton(parentFragment!!.requireContext().getString(R.string.cancel_no)) { _, _ ->
                            }
                            .show()
                    } else {
                        // Each service value comes from the doctor when it is non-empty, otherwise
                        // from the fragment's selected hospital, otherwise an empty string; for
                        // example doctor service_id "" and hospital service_id "12" pass "12".
                        if (canBook) {
                            val serviceId = if (JsonParser
                                    .hasKey(
                                        parentFragment!!.selecedHospital,
                                        "service_id"
                                    )
                            ) {
                                JsonParser
                                    .getString(
                                        parentFragment!!.selecedHospital,
                                        "service_id"
                                    )
                            } else {
                                ""
                            }
                            val departmentId = if (JsonParser
                                    .hasKey(
                                        parentFragment!!.selecedHospital,
                                        "department_id"
                                    )
                            ) {
                                JsonParser
                                    .getString(
                                        parentFragment!!.selecedHospital,
                                        "department_id"
                                    )
                            } else {
                                ""
                            }
                            val serviceCode = if (JsonParser
                                    .hasKey(
                                        parentFragment!!.selecedHospital,
                                        "service_code"
                                    )
                            ) {
                                JsonParser
                                    .getString(
                                        parentFragment!!.selecedHospital,
                                        "service_code"
                                    )
                            } else {
                                ""
                            }
                            val doctorServiceId = if (JsonParser.hasKey(doctor, "service_id")) {
                                JsonParser.getString(doctor, "service_id")
                            } else {
                                ""
                            }
                            // The doctor's department is read from the key service_dep_id, while
                            // the hospital's uses department_id.
                            val doctorDepartmentId =
                                if (JsonParser.hasKey(doctor, "service_dep_id")) {
                                    JsonParser.getString(doctor, "service_dep_id")
                                } else {
                                    ""
                                }
                            val doctorServiceCode = if (JsonParser.hasKey(doctor, "service_code")) {
                                JsonParser.getString(doctor, "service_code")
                            } else {
                                ""
                            }
                            (parentFragment!!.activity as MainActivity).showSelectVisitDate(
                                parentFragment!!.currContext!!,
                                doctor,
                                parentFragment!!.visitMode,
                                passNow,
                                parentFragment!!.recommendTelemedicineCall,
                                if (doctorServiceId.count() > 0) doctorServiceId else serviceId,
                                if (doctorDepartmentId.count() > 0) doctorDepartmentId else departmentId,
                                if (doctorServiceCode.count() > 0) doctorServiceCode else serviceCode,
                            )
                        } else {
                            // Same explanatory dialog as the family card, with the message chosen
                            // from online_reception.
                            MaterialAlertDialogBuilder(parentFragment!!.requireContext())
                                .setCancelable(false)
                                .setMessage(message)
                                .setNeutralButton(
                                    parentFragment!!.requireContext().getString(R.string.dialog_ok)
                                ) { _, _ ->
                                }
                                .show()
                        }
                    }
                }

                val service_price=JsonParser.getString(doctor, "service_price")
                val service_name=JsonParser.getString(doctor, "service_name")
                val doctor_rating = JsonParser.getFloat(doctor, "doctor_rating")
                var doctor_rating_count = JsonParser.getInt(doctor, "doctor_rating_count")

                // The rating shows only when it is positive and the app-wide showDoctorRating flag
                // is 1; otherwise the view is hidden so recycled rows don't keep an old rating.
                if(doctor_rating>0 && AppManager.getInstance().showDoctorRating==1){
                    (holderType as DoctorViewHolder).ratingInfo!!.visibility = View.VISIBLE
                    // "#.#" keeps at most one decimal and CEILING rounds upward, so 4.21 prints
                    // "4.3" and 4.0 prints "4", giving text like "4.3 ★ (12 …)".
                    val df= DecimalFormat("#.#")
                    df.roundingMode= RoundingMode.CEILING
                    val formattedRating = df.format(doctor_rating)
                    (holderType as DoctorViewHolder).ratingInfo!!.text =
                        "$formattedRating ★ ($doctor_rating_count ${parentFragment!!.requireContext().getString(R.string.reviews)})"
                }else{
                    (holderType as DoctorViewHolder).ratingInfo!!.visibility = View.GONE
                }

                // Price presence governs both the service name and the price; the price has the
                // amd string appended, so "5000" is shown with that suffix directly after it.
                if (service_price.count() > 0) {
                    (holderType as DoctorViewHolder).serviceName!!.visibility = View.VISIBLE
                    (holderType as DoctorViewHolder).serviceName!!.text = service_name
                    (holderType as DoctorViewHolder).servicePrice!!.visibility = View.VISIBLE
                    (holderType as DoctorViewHolder).servicePrice!!.text = "${service_price}${parentFragment!!.getString(R.string.amd)}"
                } else {
                    (holderType as DoctorViewHolder).serviceName!!.visibility = View.GONE
                    (holderType as DoctorViewHolder).servicePrice!!.visibility = View.GONE
                }
            }
        } else  if (holderType is ChangeFamilyDoctor) {
            (holderType as ChangeFamilyDoctor).changeDoctor!!.setOnClickListener {
                (parentFragment!!.activity as MainActivity).pushFullScreenFragment(
                    DoctorsFragment.newInstance("changeFamilyDoctor"),
                    true
                )
            }
        }
    }

    /**
     * Adds one slot for the change row when the fragment shows it; for example 7 doctors give 8
     * positions.
     */
    override fun getItemCount(): Int {
        return doctors.size + if (parentFragment!!.showChangeDoctor()) 1 else 0
    }

    /**
     * With the change row and familyDoctorsCount 2, positions 0, 1, 2 and 3 give types 0, 1, 1 and
     * 2. Without it, positions 0, 1 and 2 give 1, 1 and 2. These must match the offset used in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (parentFragment!!.showChangeDoctor()) {
            if (position > familyDoctorsCount) return 2
            return if (position <= 0) 0 else 1
        }
        return if (position < familyDoctorsCount) return 1 else 2
    }

    /**
     * Caches the family card's views once per inflated view; findViewById returns null for ids
     * absent from the layout, so every field is nullable and the binder unwraps with !!.
     */
    inner class FamilyDoctorViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var doctorImg: ImageView?
        var doctorName: TextView?
        var doctorSpec: TextView?
        var miInfo: TextView?
        var actionButton: Button?
        var message: ConstraintLayout?
        var bookVisitRequirement: TextView?
        var doctorLayout: RelativeLayout?
        var changeDoctor: Button?

        init {
            doctorImg = view.findViewById(R.id.doctor_img)
            doctorName = view.findViewById(R.id.doctor_name)
            doctorSpec=view.findViewById(R.id.doctor_spec)
            miInfo = view.findViewById(R.id.mi_info)
            actionButton = view.findViewById(R.id.action_button)
            message = view.findViewById(R.id.message)
            bookVisitRequirement = view.findViewById(R.id.book_visit_requirement)
            doctorLayout = view.findViewById(R.id.doctor_layout)
            changeDoctor = view.findViewById(R.id.change_doctor)
        }
    }

    /**
     * Caches the regular doctor card's views once per inflated view; onBindViewHolder unwraps each
     * with !!, so the item layout must contain every id looked up here.
     */
    inner class DoctorViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var doctorImg: ImageView?
        var ratingInfo: TextView?
        var doctorName: TextView?
        var doctorSpec: TextView?
        var doctorLayout: RelativeLayout?
        var bookingStatus: ImageView?
        var servicePrice: TextView?
        var serviceName: TextView?

        init {
            doctorImg = view.findViewById(R.id.doctor_img)
            ratingInfo = view.findViewById(R.id.rating_info)
            doctorName = view.findViewById(R.id.doctor_name)
            doctorSpec=view.findViewById(R.id.doctor_spec)
            doctorLayout = view.findViewById(R.id.doctor_layout)
            bookingStatus = view.findViewById(R.id.booking_status)
            servicePrice=view.findViewById(R.id.service_price)
            serviceName=view.findViewById(R.id.service_name)
        }
    }

    /**
     * The change row holds only its button, whose click opens the change-mode doctors fragment.
     */
    inner class ChangeFamilyDoctor(view: View) :
        RecyclerView.ViewHolder(view) {
        var changeDoctor: Button?

        init {
            changeDoctor = view.findViewById(R.id.change_doctor)
        }
    }
}
