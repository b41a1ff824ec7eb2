/*
 * Turns appointment JSON objects into RecyclerView rows. Each row shows the institution, doctor
 * avatars and rating, diagnoses, services, covers, documents and queue number, plus
 * cancel/check-in, pay and video-call buttons. Each bind reads the row's JSON and a PaymentInfo
 * that MainActivity.getPaymentInfo fills, then resets and refills the recycled row's views and
 * listeners. Taps go back to onItemClick, open fragments on MainActivity, or ask the host
 * AppointmentsFragment or PatientsVisitsFragment for a video-call token. The shared flag
 * visitActionPending blocks new cancel/check-in and rating actions while one is open.
 */
package com.evvara.armed.adapters

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Handler
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.EMRVisitCreationActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.fragments.AppointmentDetailFragment
import com.evvara.armed.fragments.AppointmentsFragment
import com.evvara.armed.fragments.CardsWalletsFragment
import com.evvara.armed.fragments.HelpUsFragment
import com.evvara.armed.fragments.PatientsVisitsFragment
import com.evvara.armed.fragments.PaymentInfo
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.Document
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.LocaleHelper
import com.evvara.armed.helpers.VisitActionButton
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.min
import org.json.JSONObject

/**
 * currFragment's activity is cast to MainActivity for strings, navigation and payment info. The
 * two optional host fragments decide where video-call token requests go. A non-null
 * currPatVisitsFragment also makes each row clickable to open that patient's EMR.
 */
class AppointmentListAdapter(
    currFragment: Fragment,
    currAppontmentsFragment: AppointmentsFragment?,
    currPatVisitsFragment: PatientsVisitsFragment? = null
) : RecyclerView.Adapter<AppointmentListAdapter.ViewHolder>() {
    /**
     * Backing list for the rows. The positions handed to click handlers index into it, so
     * replacing or shrinking it must be followed by a notify call. reloadData swaps in a new list
     * instead of mutating this one.
     */
    var appointmentArray: MutableList<JSONObject> = ArrayList<JSONObject>()
    /**
     * Must be non-null and attached whenever rows bind or are clicked. Most uses dereference it
     * with !! and cast its activity to MainActivity.
     */
    var parentFragment: Fragment? = null
    var parentAppointmentsFragment: AppointmentsFragment? = null
    private var parentPatientsVisitsFragment: PatientsVisitsFragment? = null
    /**
     * closePopupFragment removes this fragment with a transaction whenever it is set.
     */
    private var lastFullScreenFragment: Fragment? = null
    /**
     * Recorded by pushBottomSheetFragment just before showing, so closePopupFragment can dismiss
     * the sheet that was last shown.
     */
    private var lastBottomSheetFragment: BottomSheetDialogFragment? = null
    /**
     * onItemClick sets this while a cancel or check-in request is open. The rating listener in
     * bind also ignores user changes while it is true.
     */
    var visitActionPending = false
    /**
     * Visit id whose video call is being awaited. When a bind reaches a matching telemedicine row,
     * it requests the call token directly instead of wiring the start button.
     */
    var waitingVisitId = ""

    init {
        parentFragment = currFragment
        parentAppointmentsFragment = currAppontmentsFragment
        parentPatientsVisitsFragment = currPatVisitsFragment
    }

    /**
     * Appends after the current last item and reports only the new range, so existing rows are not
     * rebound. For example, 10 rows plus 5 new ones gives notifyItemRangeInserted(10, 5).
     */
    fun addData(data: List<JSONObject>) {
        val position = appointmentArray.size
        appointmentArray.addAll(data)
        notifyItemRangeInserted(position, data.size)

    }

    /**
     * toMutableList copies data into a new list, so later changes to the caller's list do not
     * reach the adapter. Every row is then rebound.
     */
    fun reloadData(data: List<JSONObject>) {
        appointmentArray = data.toMutableList()
        notifyDataSetChanged()
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
        // Uses the host activity's inflater and passes no parent view; each row is a fresh copy of
        // item_appinment.
        val layoutInflater = parentFragment!!.requireActivity().layoutInflater;
        var layout: View = layoutInflater.inflate(R.layout.item_appinment, null)

        return ViewHolder(layout)
    }

    override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {
        bind(holder, position)
    }

    /**
     * Payload-aware overload. The payloads are ignored, and the row is rebound in full, the same
     * as the two-argument form.
     */
    override fun onBindViewHolder(
        @NonNull holder: ViewHolder,
        position: Int,
        playLoad: MutableList<Any>
    ) {
        bind(holder, position)
    }

    override fun getItemCount(): Int {
        return appointmentArray.size
    }

    /**
     * Fills one row from appointmentArray[position]. RecyclerView reuses rows, so most sections
     * either set or clear their views. The child containers (doctors, visitActions, documents) are
     * emptied before refilling, and click listeners are reassigned so a recycled row drops the
     * previous visit's handlers where this code replaces them.
     */
    private fun bind(holder: ViewHolder, position: Int) {
        val appointment = appointmentArray[position]
        // getPaymentInfo fills this object from the appointment. Every payment, cancel, check-in
        // and paid-label decision below reads it, so the call must come before them.
        val paymentStatus = PaymentInfo()

        (parentFragment!!.activity as MainActivity).getPaymentInfo(appointment, paymentStatus)

        val visitId = JsonParser.getString(appointment, "id")
        val helpUs = JsonParser.getString(appointment, "is_doc_visit_view")
        val visitModeTag = JsonParser.getString(appointment, "v_mode_label")
        // Suffix for localized keys. For example, language "en" gives "_EN", so "mi_name" is
        // looked up as "mi_name_EN". Empty localized values fall back to the _AM key.
        val languageSuffix = "_" + AppManager.getInstance().language.uppercase()

        var miName = JsonParser.getString(appointment, "mi_name" + languageSuffix)

        if (miName.isEmpty()) {
            miName = JsonParser.getString(appointment, "mi_name_AM")
        }

        holder.miName.text = miName

        // hws lists every doctor of the visit. More than one switches the header to the group
        // layout; otherwise the separate hw object supplies the single doctor.
        val hw = JsonParser.getArray(appointment, "hws")

        if (hw.length() > 1) {
            holder.doctors.removeAllViews()

            // Draws at most three avatars. With five doctors, indices 0..2 are added, and each
            // gets the group size because hw.length() (5) is passed as the size.
            for (i in 0..<min(hw.length(), 3)) {
                val addedDoctor = hw.getJSONObject(i)
                addDoctor(holder, addedDoctor, i, hw.length())
            }

            // Groups show a fixed "few specialists" caption in place of a name. Specialty and
            // rating are hidden and cleared so nothing is left from a single-doctor row.
            holder.doctorName.visibility = View.VISIBLE
            holder.doctorName.text =
                parentFragment!!.requireActivity().getString(R.string.few_specialists)
            holder.doctorSpec.visibility = View.GONE
            holder.doctorSpec.text = ""
            holder.rating.visibility = View.GONE
            holder.ratingExtraData.visibility = View.GONE
        } else {
            holder.doctors.removeAllViews()
            // This branch covers zero or one entries in hws and reads the hw object, not hws[0].
            val doctor = JsonParser.getObject(appointment, "hw")

            val specialty = JsonParser.getString(doctor, "spec" + languageSuffix)

            // Specialty prefers the current language, then spec_AM. A blank result hides the
            // field.
            val spec: String = if (specialty.isEmpty()) {
                JsonParser.getString(doctor, "spec_AM")
            } else {
                specialty
            }

            if (spec.length > 0 && !spec.isBlank()) {
                holder.doctorSpec.visibility = View.VISIBLE
                holder.doctorSpec.text = spec
            } else {
                holder.doctorSpec.visibility = View.GONE
            }

            val doctorPartId = JsonParser.getString(doctor, "doc_v_rp_id")
            // Name fallback order: current language, then _EN, then _AM, and finally spec_AM, so
            // the header still has text when every name field is empty.
            var doctorName = JsonParser.getString(doctor, "name" + languageSuffix)
            if (doctorName.length == 0) {
                doctorName = JsonParser.getString(doctor, "name_EN")
            }

            if (doctorName.length == 0) {
                doctorName = JsonParser.getString(doctor, "name_AM")
            }

            if (doctorName.isEmpty()) {
                doctorName = JsonParser.getString(doctor, "spec_AM")
            }

            if (doctorName.length > 0 && !doctorName.isBlank()) {
                holder.doctorName.text = doctorName
            } else {
                holder.doctorName.visibility = View.GONE
            }

            // A size of 1 selects the large single avatar. mi_logo is passed as the image to use
            // when the doctor has no pic.
            addDoctor(holder, doctor, 0, 1, JsonParser.getString(appointment, "mi_logo"))
            // Rating controls need a non-blank doctor name and AppManager.showDoctorRating equal
            // to 1. Otherwise both controls are hidden in the else branch.
            if (doctorName.length > 0 && !doctorName.isBlank() && AppManager.getInstance().showDoctorRating == 1) {
                holder.rating.visibility = View.VISIBLE

                // The extra rating button appears only for in_patient visits.
                if (visitModeTag == "in_patient") {
                    holder.ratingExtraData.visibility = View.VISIBLE
                } else {
                    holder.ratingExtraData.visibility = View.GONE
                }

                // This is set before the new listener is attached. The listener left from an
                // earlier bind sees fromUser=false here and does nothing.
                holder.rating.rating = JsonParser.getFloat(doctor, "rating")
                holder.rating.onRatingBarChangeListener =
                    RatingBar.OnRatingBarChangeListener { ratingBar, fl, fromUser ->
                        if (!visitActionPending && fromUser && fl > 0.0f) {
                            AppManager.getInstance().rateDoctor(
                                parentFragment!!.activity as MainActivity,
                                fl,
                                JsonParser.getString(appointment, "id"),
                                JsonParser.getString(doctor, "doc_v_rp_id"),
                                { _ ->
                                    doctor.put("rating", fl.toDouble())
                                    // On success the new value is first written into the cached
                                    // doctor JSON, so this full rebind keeps showing the chosen
                                    // rating.
                                    notifyDataSetChanged()
                                }
                            )
                        }
                    }
                holder.ratingExtraData.setOnClickListener {
                    // Sends the visit id and the doctor's doc_v_rp_id to AppManager. The result is
                    // handled by OpenUrlCallback, which is given this adapter.
                    AppManager.getInstance().rateDoctorExtradata(
                        parentFragment!!.activity as MainActivity,
                        JsonParser.getString(appointment, "id"),
                        JsonParser.getString(doctor, "doc_v_rp_id"),
                        OpenUrlCallback(this)
                    )
                }
            } else {
                holder.rating.visibility = View.GONE
                holder.ratingExtraData.visibility = View.GONE
            }
        }

        // Rows in the patients-visits screen open the EMR for the position captured at bind time.
        // Other rows get no listener here.
        if (parentPatientsVisitsFragment != null) {
            holder.mainConstrainLayout.setOnClickListener {
                parentPatientsVisitsFragment!!.getPatientEmrUrl(position)
            }
        }

        // v_start and v_end are server strings in yyyy-MM-dd HH:mm:ss form. The row shows the
        // start as dd.MM.yyyy, HH:mm, using the fragment's current locale.
        val visitStart = JsonParser.getString(appointment, "v_start")
        val visitEnd = JsonParser.getString(appointment, "v_end")
        val visitTime = Calendar.getInstance()
        val dateFormat = SimpleDateFormat(
            "dd.MM.yyyy, HH:mm",
            LocaleHelper.getCurrentLocale(parentFragment!!.resources.configuration)
        )
        val inputDateFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            LocaleHelper.getCurrentLocale(parentFragment!!.resources.configuration)
        )
        val visitStatus = JsonParser.getString(appointment, "v_visit_status")

        // If v_start does not parse, visitTime keeps the current time from Calendar.getInstance(),
        // so the row shows "now" rather than failing.
        try {
            val parsedDate: Date = inputDateFormat.parse(visitStart)!!
            visitTime.time = parsedDate
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val issues = JsonParser.getArray(appointment, "hi")
        var diagnosisString = ""

        // Joins diagnoses with newlines in list order. Entries whose text is "[]", "{}" or empty
        // are skipped, and so are objects with no localized or _AM diagnosis. For example, entries
        // A, {}, B give "A\nB".
        for (i in 0..<issues.length()) {
            if (issues.getString(i) != "[]" && issues.getString(i) != "{}") {
                if (issues.getString(i).isNotEmpty()) {
                    val issue = issues.getJSONObject(i)
                    var diagnosis = JsonParser.getString(issue, "diag" + languageSuffix)

                    if (diagnosis.length == 0) {
                        diagnosis = JsonParser.getString(issue, "diag_AM")
                    }

                    if (diagnosis.isNotEmpty() && !diagnosis.isBlank()) {
                        if (diagnosisString.isNotEmpty()) {
                            diagnosis = diagnosisString + "\n" + diagnosis
                        }
                        diagnosisString = diagnosis
                    }
                }
            }
        }

        // A non-empty diagnosis text shows the section with the arrow pointing down. The header
        // tap flips the text visibility and the arrow icon together.
        if (diagnosisString != "") {
            holder.healthIssueLayout.visibility = View.VISIBLE
            holder.healthIssue.text = diagnosisString
            holder.healthIssueArrow.setImageResource(R.drawable.arrow_down)
            holder.healthIssueLayoutExpand.setOnClickListener {
                if (holder.healthIssue.visibility == View.GONE) {
                    holder.healthIssue.visibility = View.VISIBLE
                    holder.healthIssueArrow.setImageResource(R.drawable.arrow_up)
                } else {
                    holder.healthIssue.visibility = View.GONE
                    holder.healthIssueArrow.setImageResource(R.drawable.arrow_down)
                }
            }
        } else {
            holder.healthIssueLayout.visibility = View.GONE
            holder.healthIssue.text = ""
        }

        // If parsing failed earlier, this shows the current time.
        holder.visitDate.text = dateFormat.format(visitTime.time)
        val miId = JsonParser.getString(appointment, "mi_id")
        val showTitle = JsonParser.getString(appointment, "show_title")

        val showHelpUs = JsonParser.getString(appointment, "show_help_us")

        if (!showTitle.isNullOrEmpty() && !showTitle.isBlank()) {
            holder.showTitle.visibility = View.VISIBLE
            holder.showTitle.text = showTitle
        } else {
            holder.showTitle.visibility = View.GONE
            holder.showTitle.text = ""
        }

        // timeInterval is now minus the visit start, in epoch seconds. It is negative for future
        // visits; a visit 30 hours ahead gives -108000. onItemClick uses it to choose the refund
        // message.
        val visitLocalDate = AppManager.getInstance().getTime(visitStart)
        val timeInterval =
            AppManager.getInstance().getEpochSecond(AppManager.getInstance().getCurrTime()) - AppManager.getInstance().getEpochSecond(
                visitLocalDate
            )
        // The pay button needs all four: no pending payment, the pay button allowed, a positive
        // sum, and at least one payable service id.
        val shouldPay =
            paymentStatus.havePendingPayment == false && paymentStatus.showPayButton && paymentStatus.paymentSum > 0 && paymentStatus.paymentServiceIds.size > 0

        // Both days use the same dd.MM.yyyy pattern, so comparing the strings tests whether the
        // visit is today for the queue-number section.
        val visitDay: String = AppManager.getInstance().getDateString(
            visitLocalDate,
            "dd.MM.yyyy",
            parentFragment!!.resources.configuration
        )
        val currentDay: String =
            AppManager.getInstance().getDateString(
                AppManager.getInstance().getCurrTime(),
                "dd.MM.yyyy",
                parentFragment!!.resources.configuration
            )
        // Action buttons are rebuilt on every bind. The check-in/cancel button is always added
        // first and starts hidden, so its visibility can be tested later for the queue-number
        // margins.
        holder.visitActions.removeAllViews()

        val checkInCancelVisitBtn = VisitActionButton(parentFragment!!.requireContext())
        checkInCancelVisitBtn.visibility = View.GONE
        holder.visitActions.addView(checkInCancelVisitBtn)
        // Offered only when nothing has been paid. If both flags are set, the cancel branch wins,
        // and onItemClick then sends "cancelVisit".
        if (paymentStatus.payedSum == 0 && (paymentStatus.canCancelVisit || paymentStatus.canCheckIn == true)
        ) {
            var dialogTitle = ""
            if (paymentStatus.canCancelVisit) {
                val backGround = AppCompatResources.getDrawable(
                    ArmedApplication.context!!,
                    R.drawable.rounded_corner
                )
                var wrappedDrawable = DrawableCompat.wrap(backGround!!)
                DrawableCompat.setTint(
                    wrappedDrawable,
                    ContextCompat.getColor(ArmedApplication.context!!, R.color.light_gray)
                )
                checkInCancelVisitBtn.background = backGround
                dialogTitle = parentFragment!!.requireActivity().getString(R.string.book_cancel)
                checkInCancelVisitBtn.visitActionLabel.text =
                    parentFragment!!.requireActivity().getString(R.string.cancel_visit)
                checkInCancelVisitBtn.visitActionIcon.visibility = View.VISIBLE
                checkInCancelVisitBtn.visitActionIcon.setImageResource(R.drawable.close_line)
                ImageViewCompat.setImageTintList(
                    checkInCancelVisitBtn.visitActionIcon,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            ArmedApplication.context!!,
                            R.color.white
                        )
                    )
                )
            } else {
                val backGround = AppCompatResources.getDrawable(
                    ArmedApplication.context!!,
                    R.drawable.rounded_corner
                )
                var wrappedDrawable = DrawableCompat.wrap(backGround!!)
                DrawableCompat.setTint(
                    wrappedDrawable,
                    ContextCompat.getColor(ArmedApplication.context!!, R.color.green)
                )
                checkInCancelVisitBtn.background = backGround
                dialogTitle =
                    parentFragment!!.requireActivity().getString(R.string.check_in_confirm)
                checkInCancelVisitBtn.visitActionLabel.text =
                    parentFragment!!.requireActivity().getString(R.string.check_in)
                checkInCancelVisitBtn.visitActionIcon.visibility = View.VISIBLE
                checkInCancelVisitBtn.visitActionIcon.setImageResource(R.drawable.checkbox_circle)
                ImageViewCompat.setImageTintList(
                    checkInCancelVisitBtn.visitActionIcon,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            ArmedApplication.context!!,
                            R.color.white
                        )
                    )
                )
            }

            // In doctor-view mode (is_doc_visit_view equal to "1"), the button stays hidden even
            // when the action is allowed.
            if (helpUs != "1") {
                checkInCancelVisitBtn.visibility = View.VISIBLE
            }

            // The bind-time payment info, title, interval, JSON and position are stored in the
            // listener, which passes them to onItemClick on tap.
            checkInCancelVisitBtn.setOnClickListener(AppointmentListAdapterClickListener(this, paymentStatus, dialogTitle, timeInterval, appointment, position))
        }

        var visitMode = ""
        if (visitMode.isEmpty()) {
            // The base label is the inpatient or outpatient title, chosen by v_mode_label.
            visitMode = if (visitModeTag == "in_patient") {
                parentFragment!!.requireActivity().getString(R.string.inpatient_title)
            } else {
                parentFragment!!.requireActivity().getString(R.string.outpatient_title)
            }
        }

        // Non-telehealth visits append the localized v_mode (or v_mode_AM) in parentheses, giving
        // "<title> (<mode>)". Telehealth visits replace the whole label with the telehealth
        // string.
        if (visitModeTag != "telehealth") {
            var visitTitle = JsonParser.getString(appointment, "v_mode" + languageSuffix)
            if (visitTitle.isEmpty()) {
                visitTitle = JsonParser.getString(appointment, "v_mode_AM")
            }
            if (visitTitle.isNotEmpty()) {
                visitMode += " (" + visitTitle + ")"
            }
        } else {
            visitMode = parentFragment!!.getString(R.string.telehealth)
        }

        // Doctor-view rows leave the service label untouched and hide the rating and report
        // controls.
        if (helpUs != "1") {
            holder.serviceLabel.text = visitMode
        } else {
            holder.rating.visibility = View.GONE
            holder.reportVisit.visibility = View.GONE
        }

        // Covers text comes from PaymentInfo. The section opens collapsed-arrow down, and the
        // header toggles the text and the arrow.
        if (paymentStatus.serviceCovers.length > 0) {
            holder.coversLayout.visibility = View.VISIBLE
            holder.covers.text = paymentStatus.serviceCovers
            holder.coversArrow.setImageResource(R.drawable.arrow_down)
            holder.coversLayoutExpand.setOnClickListener {
                if (holder.covers.visibility == View.GONE) {
                    holder.covers.visibility = View.VISIBLE
                    holder.coversArrow.setImageResource(R.drawable.arrow_up)
                } else {
                    holder.covers.visibility = View.GONE
                    holder.coversArrow.setImageResource(R.drawable.arrow_down)
                }
            }
        } else {
            holder.coversLayout.visibility = View.GONE
            holder.covers.text = ""
        }

        // Hidden first so a recycled row does not keep an old notice. It becomes visible only for
        // a payable row that has a denied payment.
        holder.paymentStatus.visibility = View.GONE
        if (shouldPay && helpUs != "1") {
            if (paymentStatus.haveDeniedPayment) {
                holder.paymentStatus.visibility = View.VISIBLE
                // The declined text and currency are wrapped in an HTML font tag, so Html.fromHtml
                // colors them.
                val htmlString =
                    "<font color=\"#DC6C71\">" + parentFragment!!.requireActivity().getString(R.string.declined_payment) + parentFragment!!.requireActivity().getString(R.string.amd) + "</font>"
                holder.paymentStatus.text =
                    Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT)
            }

            // The pay button is created only for payable rows outside doctor-view mode, and is
            // added after the check-in/cancel button.
            val payBtn = VisitActionButton(parentFragment!!.requireContext())
            payBtn.visibility = View.VISIBLE

            val backGround = AppCompatResources.getDrawable(
                ArmedApplication.context!!,
                R.drawable.rounded_corner
            )
            var wrappedDrawable = DrawableCompat.wrap(backGround!!)
            DrawableCompat.setTint(
                wrappedDrawable,
                ContextCompat.getColor(ArmedApplication.context!!, R.color.blue)
            )
            payBtn.background = backGround

            // The button shows the amount followed by the currency string, for example 5000
            // followed by R.string.amd.
            var visitSum = paymentStatus.paymentSum.toString()
            visitSum += parentFragment!!.requireActivity().getString(R.string.amd)
            payBtn.visitActionInfo.visibility = View.VISIBLE
            payBtn.visitActionInfo.text = visitSum
            payBtn.visitActionLabel.visibility = View.VISIBLE
            payBtn.visitActionLabel.text =
                parentFragment!!.requireActivity().getString(R.string.pay_online)
            payBtn.visitActionLabel.setTextColor(
                ContextCompat.getColor(
                    ArmedApplication.context!!,
                    R.color.white
                )
            )

            payBtn.visitActionIcon.visibility = View.VISIBLE
            payBtn.visitActionIcon.setImageResource(R.drawable.wallet)

            ImageViewCompat.setImageTintList(
                payBtn.visitActionIcon,
                ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
            )

            val backGround1 = AppCompatResources.getDrawable(
                ArmedApplication.context!!,
                R.drawable.rounded_corner
            )
            var wrappedDrawable1 = DrawableCompat.wrap(backGround1!!)
            DrawableCompat.setTint(
                wrappedDrawable1,
                ContextCompat.getColor(ArmedApplication.context!!, R.color.light_gray)
            )

            // Opens the card/wallet sheet with the sum, service ids, institution id, visit id and
            // v_type_label, all captured at bind time.
            payBtn.setOnClickListener {
                val activity = parentFragment!!.activity as MainActivity
                activity.pushBottomSheetFragment(CardsWalletsFragment.newInstance(
                    paymentStatus.paymentSum,
                    paymentStatus.serviceIds,
                    miId,
                    visitId,
                    JsonParser.getString(appointment, "v_type_label"),
                    null,
                    true
                ) as BottomSheetDialogFragment, CardsWalletsFragment.TAG)
            }
            // Layout params are edited after addView because the LinearLayout gives the child
            // default params when it joins. The button gets a 44dp height (88px at density 2),
            // full width and a 16dp top margin. The cast works because those default params extend
            // MarginLayoutParams.
            holder.visitActions.addView(payBtn)
            val density1 = parentFragment!!.requireContext().resources.displayMetrics.density
            val layoutParams1: ViewGroup.LayoutParams = payBtn.layoutParams?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            layoutParams1.height = (44 * density1).toInt()
            layoutParams1.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            payBtn.layoutParams = layoutParams1
            val layoutParams2 = payBtn.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.setMargins(0, (16 * density1).toInt(), 0, 0)

        }

        // A non-empty services text shows the section expanded, with the arrow pointing up.
        if (paymentStatus.servicesText.length > 0) {
            holder.serviceLayout.visibility = View.VISIBLE
            holder.service.text = paymentStatus.servicesText
            holder.serviceArrow.visibility = View.VISIBLE
            holder.serviceArrow.setImageResource(R.drawable.arrow_up)
            holder.service.visibility = View.VISIBLE

            // When anything is paid or frozen, the label becomes "<visit mode> (<paid>
            // <sum><currency>)". For example, 3000 paid plus 2000 frozen shows 5000.
            if (paymentStatus.freezPayedSum > 0 || paymentStatus.payedSum > 0) {
                val currPayedSum = paymentStatus.payedSum + paymentStatus.freezPayedSum
                var visitTitle =
                    parentFragment!!.requireActivity().getString(R.string.paid) + " " + currPayedSum + "" + parentFragment!!.requireActivity().getString(
                        R.string.amd
                    )
                visitTitle = "$visitMode ($visitTitle)"
                holder.serviceLabel.text = visitTitle
            }

            holder.serviceLayoutExpand.setOnClickListener {
                if (holder.service.visibility == View.GONE) {
                    holder.service.visibility = View.VISIBLE
                    holder.serviceArrow.setImageResource(R.drawable.arrow_up)
                } else {
                    holder.service.visibility = View.GONE
                    holder.serviceArrow.setImageResource(R.drawable.arrow_down)
                }
            }
        } else {
            holder.serviceArrow.visibility = View.GONE
            // An empty listener replaces any toggle left over from a recycled row.
            holder.serviceLayoutExpand.setOnClickListener { }
            holder.service.text = ""
        }

        val docs = JsonParser.getArray(appointment, "prcs")

        // In doctor-view mode the extra info block is hidden only when services, diagnoses and
        // documents are all empty.
        if (helpUs == "1") {
            if (paymentStatus.servicesText.length == 0 && diagnosisString == "" && docs.length() == 0) {
                holder.visitAddInfoLayout.visibility = View.GONE
            } else {
                holder.visitAddInfoLayout.visibility = View.VISIBLE
            }
        }

        // queue number and room are shown only on the visit day, within an hour after its start
        if (paymentStatus.checkedIn && visitDay == currentDay) {
            // timeElapsed is negative before the start, so it also passes the < 3600 test. The
            // number therefore shows from a same-day check-in until one hour after the start.
            val visitEpoch =
                AppManager.getInstance().getEpochSecond(AppManager.getInstance().getTime(visitStart))
            val timeElapsed =
                AppManager.getInstance().getEpochSecond(AppManager.getInstance().getCurrTime()) - visitEpoch

            if (timeElapsed < 3600) {
                val visitNumber = JsonParser.getString(appointment, "v_number")
                var visitRoom = ""

                // The room is taken from the first doctor whose doc_status is check_in. If none
                // matches, the room fields are hidden.
                if (hw.length() > 0) {
                    for (i in 0..<hw.length()) {
                        val doctor = hw.getJSONObject(i)
                        val visitStatus = JsonParser.getString(doctor, "doc_status")

                        if (visitStatus.isNotEmpty()) {
                            if (visitStatus == "check_in") {
                                visitRoom = JsonParser.getString(doctor, "doc_room")
                                break
                            }
                        }
                    }
                }

                if (visitNumber.isNotEmpty()) {
                    holder.visitNumberLayout.visibility = View.VISIBLE
                    holder.visitNumber.text = visitNumber
                    if (visitRoom != null && visitRoom.isNotEmpty()) {
                        holder.visitRoomTitle.visibility = View.VISIBLE
                        holder.visitRoom.visibility = View.VISIBLE
                        holder.visitRoom.text = visitRoom
                    } else {
                        holder.visitRoomTitle.visibility = View.GONE
                        holder.visitRoom.visibility = View.GONE
                    }

                    val density =
                        parentFragment!!.requireContext().resources.displayMetrics.density

                    val lparam =
                        holder.visitNumberLayout.layoutParams as ViewGroup.MarginLayoutParams

                    // The bottom margin is dropped when the visible check-in/cancel button sits
                    // below. Otherwise all four sides get 16dp.
                    if (checkInCancelVisitBtn.visibility == View.VISIBLE) {
                        lparam.setMargins(
                            (16 * density).toInt(),
                            (16 * density).toInt(),
                            (16 * density).toInt(),
                            0
                        )
                    } else {
                        lparam.setMargins(
                            (16 * density).toInt(),
                            (16 * density).toInt(),
                            (16 * density).toInt(),
                            (16 * density).toInt()
                        )
                    }

                    holder.visitNumberLayout.layoutParams = lparam

                } else {
                    // Each hidden case clears the number and room texts so a recycled row cannot
                    // show another visit's queue data.
                    holder.visitNumberLayout.visibility = View.GONE
                    holder.visitNumber.text = ""
                    holder.visitRoom.text = ""
                }
            } else {
                holder.visitNumberLayout.visibility = View.GONE
                holder.visitNumber.text = ""
                holder.visitRoom.text = ""
            }
        } else {
            holder.visitNumberLayout.visibility = View.GONE
            holder.visitNumber.text = ""
            holder.visitRoom.text = ""
        }

        // The document list is emptied and refilled on every bind. It starts with the arrow
        // pointing down, and the header toggles its visibility.
        if (docs.length() > 0) {
            holder.documentsLayout.visibility = View.VISIBLE
            holder.documents.removeAllViews()
            for (i in 0..<docs.length()) {
                val document = docs.getJSONObject(i)
                addDocument(holder, document)
            }
            holder.documentsArrow.setImageResource(R.drawable.arrow_down)
            holder.documentsLayoutExpand.setOnClickListener {
                if (holder.documents.visibility == View.GONE) {
                    holder.documents.visibility = View.VISIBLE
                    holder.documentsArrow.setImageResource(R.drawable.arrow_up)
                } else {
                    holder.documents.visibility = View.GONE
                    holder.documentsArrow.setImageResource(R.drawable.arrow_down)
                }
            }
        } else {
            holder.documentsLayout.visibility = View.GONE
        }

        // A present v_reported_issue string is parsed into an object. A non-null result marks the
        // visit as already reported.
        val reportedIssue = if (JsonParser.hasKey(appointment, "v_reported_issue")) {
            JsonParser.createObject(JsonParser.getString(appointment, "v_reported_issue"))
        } else {
            null
        }

        if (reportedIssue != null) {
            holder.reportVisit.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        parentFragment!!.requireContext(),
                        R.color.red
                    )
                )
            // Reported visits get a red tint and an empty listener, which replaces any report
            // handler left from a recycled row.
            holder.reportVisit.setOnClickListener { }
        } else {
            // Restores the layout's own tint, captured when the ViewHolder was built, and opens
            // the report screen with the full appointment JSON.
            holder.reportVisit.backgroundTintList = holder.reportVisitTint
            holder.reportVisit.setOnClickListener {
                val activity =
                    parentFragment!!.activity as MainActivity
                activity.pushFullScreenFragment(
                    HelpUsFragment.newInstance(appointment.toString()),
                )
            }
        }

        // Opens the detail screen with the appointment JSON as a string. Taps are ignored in
        // doctor-view mode.
        holder.doctorInfo.setOnClickListener {
            if (helpUs != "1") {
                val activity = parentFragment!!.activity as MainActivity
                activity.pushFullScreenFragment(
                    AppointmentDetailFragment.newInstance(appointment.toString()), true
                )
            }
        }

        holder.addPrescription.setOnClickListener {
            val activity = parentFragment!!.activity as MainActivity
            // Starts EMR creation for this visit, passing visit_uuid and the raw hi array as a
            // string. getJSONArray throws if hi is missing.
            val intent = Intent(activity, EMRVisitCreationActivity::class.java)
            intent.putExtra("from_visit", true)
            intent.putExtra("visit_uuid", JsonParser.getString(appointment, "visit_uuid"))
            intent.putExtra("hi", appointment.getJSONArray("hi").toString())
            activity.startActivity(intent)
        }

        // The prescription button stays visible only in doctor-view mode.
        if (helpUs != "1") {
            holder.addPrescription.visibility = View.GONE
        }

        // The video button needs a telemedicine visit with both start and end times, a status
        // other than preliminary or check_out, and either nothing to pay or doctor-view mode.
        if ((shouldPay == false || helpUs == "1") && visitStatus != "preliminary" && visitStatus != "check_out" && JsonParser.getString(
                appointment,
                "v_type_label"
            ) == "telemedicine" && visitStart.length > 0 && visitEnd.length > 0
        ) {
            val videoConsultation = VisitActionButton(parentFragment!!.requireContext())
            videoConsultation.visibility = View.VISIBLE
            holder.visitActions.addView(videoConsultation)

            val density = parentFragment!!.requireContext().resources.displayMetrics.density
            val params =
                videoConsultation.layoutParams as ViewGroup.MarginLayoutParams
            // addView gave the button LinearLayout params, so the cast to MarginLayoutParams
            // holds. It gets a 10dp top margin, and requestLayout applies the change.
            params.setMargins(0, (10 * density).toInt(), 0, 0)
            videoConsultation.requestLayout()
            val backGround = AppCompatResources.getDrawable(
                ArmedApplication.context!!,
                R.drawable.rounded_corner
            )
            var wrappedDrawable = DrawableCompat.wrap(backGround!!)
            DrawableCompat.setTint(
                wrappedDrawable,
                ContextCompat.getColor(ArmedApplication.context!!, R.color.blue)
            )
            videoConsultation.background = backGround

            videoConsultation.visitActionIcon.visibility = View.VISIBLE
            videoConsultation.visitActionIcon.setImageResource(R.drawable.video_chat)
            ImageViewCompat.setImageTintList(
                videoConsultation.visitActionIcon,
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ArmedApplication.context!!,
                        R.color.white
                    )
                )
            )

            // When this row is the awaited visit, the bind itself requests the token through
            // AppointmentsFragment. In that case the button gets no label or click handler during
            // this bind.
            if (waitingVisitId == visitId && helpUs != "1") {
                if (parentAppointmentsFragment != null) {
                    parentAppointmentsFragment!!.getVideoCallToken(visitId)
                }
            } else {
                videoConsultation.visitActionLabel.text =
                    parentFragment!!.requireActivity().getString(R.string.start_video_chat)
                // The token request goes to AppointmentsFragment when present, otherwise to
                // PatientsVisitsFragment. With neither, the tap does nothing.
                videoConsultation.setOnClickListener {
                    if (parentAppointmentsFragment != null) {
                        parentAppointmentsFragment!!.getVideoCallToken(visitId)
                    } else if (parentPatientsVisitsFragment != null) {
                        parentPatientsVisitsFragment!!.getVideoCallToken(visitId)
                    }
                }
            }
        }
    }

    /**
     * Handles a tap on a row's cancel or check-in button, through AppointmentListAdapterClickListener.
     * initialTitle is the dialog title chosen at bind time; a cancellation with frozen money
     * replaces it.
     */
    fun onItemClick(paymentStatus: PaymentInfo, initialTitle: String, timeInterval: Long, appointment: JSONObject, position: Int) {
        // Guards against double taps. The flag stays set until the action callback runs,
        // and that callback drops a cancelled row or reloads the list after a check-in.
        if (!this.visitActionPending) {
            // The title may be replaced below, so it starts from the bind-time value.
            var dialogTitle = initialTitle
            this.visitActionPending = true
            // The default message is are_you_sure. It is kept for a cancel with no frozen money.
            var alertMsg = parentFragment?.requireContext()!!.getString(R.string.are_you_sure)

            // Check-in only gets the location confirmation. A cancel with frozen money gets an
            // attention title and a refund message.
            if (paymentStatus.canCheckIn && !paymentStatus.canCancelVisit) {
                alertMsg =
                    parentFragment!!.requireContext().getString(R.string.location_confirm)
            } else if (paymentStatus.freezPayedSum > 0) {
                dialogTitle =
                    parentFragment!!.requireContext().getString(R.string.attention)
                // the refund message depends on how many seconds remain until the visit
                val timeElapsed = timeInterval * -1
                // timeElapsed is the seconds left until the visit. Over 172800 gives
                // cancel_visit_alert; 86401 to 172800 gives the half-refund text; 86400 or less,
                // or a past visit, gives the no-refund text. For example, 30 hours ahead is
                // 108000, which gives half refund.
                if (timeElapsed > 86400 * 2) {
                    alertMsg =
                        parentFragment!!.requireContext().getString(R.string.cancel_visit_alert)
                } else if (timeElapsed >= (86400) + 1 && timeElapsed < (86400 * 2) + 1) {
                    alertMsg =
                        parentFragment!!.requireContext()
                            .getString(R.string.cancel_visit_half_money_return)
                } else {
                    alertMsg =
                        parentFragment!!.requireContext()
                            .getString(R.string.cancel_visit_no_money_return)
                }
            }

            // AppManager receives the title, message and action name: "cancelVisit" when
            // cancelling is allowed, otherwise "checkIn". The outcome reaches
            // AppointmentCancelCallback with the payment info and the row position.
            AppManager.getInstance().visitAction(
                parentFragment!!.requireContext(),
                appointment,
                dialogTitle,
                alertMsg,
                if (paymentStatus.canCancelVisit) "cancelVisit" else "checkIn",
                AppointmentCancelCallback(this, paymentStatus, position)
            )
        }
    }

    /**
     * Closes the bottom sheet and full-screen fragment recorded here. The sheet is dismissed,
     * AppManager's BottomSheetCallback is detached from its behavior, and the sheet is also
     * removed by transaction. commitAllowingStateLoss lets the removal run after the activity
     * saved its state. Exceptions are swallowed, so closing never throws.
     */
    fun closePopupFragment() {
        val mainActivity = parentFragment!!.activity as MainActivity

        if (lastBottomSheetFragment != null) {
            try {
                lastBottomSheetFragment!!.dismiss()
                AppManager.getInstance().behavior?.removeBottomSheetCallback(AppManager.getInstance().bottomSheetCallback)
                val transaction = mainActivity.supportFragmentManager.beginTransaction()
                transaction.remove(lastBottomSheetFragment!!)
                transaction.commitAllowingStateLoss()
            } catch (_: Exception) {}
        }

        if (lastFullScreenFragment != null) {
            try {
                val transaction = mainActivity.supportFragmentManager.beginTransaction()
                transaction.remove(lastFullScreenFragment!!)
                transaction.commitAllowingStateLoss()
            } catch (_: Exception) {}
        }
    }

    /**
     * Shows the sheet 300 ms later on the main looper and records it first as
     * lastBottomSheetFragment, so closePopupFragment can dismiss it. If show throws, the exception
     * is ignored.
     */
    fun pushBottomSheetFragment(fragment: BottomSheetDialogFragment, tag: String = "") {
        val mainActivity = parentFragment!!.activity as MainActivity

        Handler(mainActivity.mainLooper).postDelayed({
            try {
                lastBottomSheetFragment = fragment
                fragment.show(mainActivity.supportFragmentManager, tag)
            } catch (_ : Exception) {}
        }, 300)
    }

    /**
     * Formats seconds as "MM : SS" with zero padding. For example, 125 gives "02 : 05", and 3725
     * gives "62 : 05" because minutes are never wrapped into hours.
     */
    private fun convertSecondsForTimer(seconds: Int): String {
        val minutes = seconds / 60
        val secs = seconds % 60

        val minutesStr: String = if (minutes < 10) {
            "0$minutes"
        } else {
            minutes.toString()
        }

        val secondsStr: String = if (secs < 10) {
            "0$secs"
        } else {
            secs.toString()
        }

        return "$minutesStr : $secondsStr"
    }

    /**
     * Adds one document entry to holder.documents. document_uuid is decoded by
     * AppManager.decodeToken. When that yields JSON with context.id, the boolean stored under that
     * id in the Documents preferences decides the "new" badge: a missing entry counts as unseen.
     */
    private fun addDocument(holder: ViewHolder, document: JSONObject) {
        val emrDocument = Document(parentFragment!!.requireContext())

        val docId = JsonParser.getString(document, "document_uuid")

        val visitPrefs =
            parentFragment!!.requireContext().getSharedPreferences("Documents", Context.MODE_PRIVATE)

        val jWT = AppManager.getInstance().decodeToken(docId)

        if (jWT.length > 0) {
            val jwtObject = JsonParser.createObject(jWT)
            val jwtContext = JsonParser.getObject(jwtObject, "context")
            val contextId = JsonParser.getString(jwtContext, "id")
            if (contextId.length > 0) {
                val isSeen = visitPrefs.getBoolean(contextId, false)

                if (!isSeen) {
                    emrDocument.newDoc.visibility = View.VISIBLE
                }
            }
        }

        val languageSuffix = "_" + AppManager.getInstance().language.uppercase()

        // Title fallback order: localized isrv, isrv_AM, plain isrv, then the same three for
        // doc_name. The first non-empty value wins.
        var docTitle = JsonParser.getString(document, "isrv" + languageSuffix)

        if (docTitle.isEmpty()) {
            docTitle = JsonParser.getString(document, "isrv_AM")
        }

        if (docTitle.isEmpty()) {
            docTitle = JsonParser.getString(document, "isrv")
        }

        if (docTitle.isEmpty()) {
            docTitle = JsonParser.getString(document, "doc_name" + languageSuffix)
        }

        if (docTitle.isEmpty()) {
            docTitle = JsonParser.getString(document, "doc_name_AM")
        }

        if (docTitle.isEmpty()) {
            docTitle = JsonParser.getString(document, "doc_name")
        }

        emrDocument.docTitle.text = docTitle
        holder.documents.addView(emrDocument)
        // addView has assigned the params. Width stretches to the container and height wraps the
        // content.
        val lpar = emrDocument.layoutParams as ViewGroup.LayoutParams
        lpar.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        lpar.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        emrDocument.layoutParams = lpar

        // A tap hides the badge at once and opens the document through AppManager with its uuid
        // and title.
        emrDocument.setOnClickListener {
            emrDocument.newDoc.visibility = View.GONE
            AppManager.getInstance().getEmrDocument(
                parentFragment!!.activity as MainActivity,
                parentFragment!!.requireContext(),
                docId,
                docTitle
            )
        }
    }

    /**
     * Adds one rounded avatar to holder.doctors. hw_size 1 gives a 56x72dp image with the
     * single-doctor corner radius; larger groups get 40x48dp with the group radius. At density 3,
     * the single avatar is 168x216px.
     */
    private fun addDoctor(
        holder: ViewHolder,
        doctor: JSONObject,
        index: Int,
        hw_size: Int,
        hw_logo: String = ""
    ) {
        val density = parentFragment!!.requireContext().resources.displayMetrics.density
        val doctorImage = ShapeableImageView(parentFragment!!.requireContext())

        val sizeParam = if (hw_size == 1) 72 else 48
        val sizeWidthParam = if (hw_size == 1) 56 else 40
        val params = RelativeLayout.LayoutParams(
            (sizeWidthParam * density).toInt(),
            (sizeParam * density).toInt()
        )
        doctorImage.scaleType = ImageView.ScaleType.CENTER_CROP

        // overlap the avatars when several doctors are shown
        if (hw_size > 1 && index > 0) {
            // A negative 11dp left margin makes the avatars overlap; the first avatar keeps margin
            // 0.
            params.setMargins((11 * density).toInt() * -1, 0, 0, 0)
        }

        // White 3dp outline with 1.5dp padding on every side.
        doctorImage.setStrokeColorResource(R.color.white)
        doctorImage.strokeWidth = (3 * density)

        val padding = (1.5 * density).toInt()
        doctorImage.setPadding(padding, padding, padding, padding)

        doctorImage.layoutParams = params

        val drawableCornerRadius = parentFragment!!.requireContext().resources.getDimension(
            if (hw_size == 1)
                R.dimen.visit_single_doctor_circle
            else R.dimen.visit_doctor_circle
        )
        doctorImage.shapeAppearanceModel =
            doctorImage.shapeAppearanceModel.toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, drawableCornerRadius)
                .build()

        var imageUrl = JsonParser.getString(doctor, "pic")

        // The institution logo replaces a missing picture only for a single doctor. Group avatars
        // without a pic use the default user icon.
        if (hw_size == 1 && imageUrl == "") {
            imageUrl = hw_logo
        }

        if (imageUrl != "") {
            Picasso.get().load(imageUrl).into(doctorImage, object : Callback {
                override fun onSuccess() {}

                // Picasso calls back later, so the fallback icon is set only while the fragment
                // still has a context.
                override fun onError(e: Exception?) {
                    if (parentFragment != null) {
                        if (parentFragment!!.context != null) {
                            doctorImage.setImageResource(R.drawable.user_icon)
                        }
                    }
                }
            })
        } else {
            if (parentFragment != null) {
                if (parentFragment!!.context != null) {
                    doctorImage.setImageResource(R.drawable.user_icon)
                }
            }
        }
        holder.doctors.addView(doctorImage)
    }

    /**
     * Looks up every row view once, when the holder is created. bind and its helpers only read
     * these fields.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rating: RatingBar = view.findViewById(R.id.rating)
        var ratingExtraData: ImageView = view.findViewById(R.id.rating_extra)
        var doctorInfo: ConstraintLayout = view.findViewById(R.id.doctor_info)
        var doctors: LinearLayout = view.findViewById(R.id.doctor_images)
        var showTitle: TextView = view.findViewById(R.id.show_title)
        var addPrescription: Button = view.findViewById(R.id.add_prescription)
        var reportVisit: ImageView = view.findViewById(R.id.report_visit)
        /**
         * Captures the layout's default tint before any bind, so rows can restore it after a red
         * "reported" tint.
         */
        var reportVisitTint: ColorStateList? = reportVisit.backgroundTintList
        var doctorName: TextView = view.findViewById(R.id.doctor_name)
        var doctorSpec: TextView = view.findViewById(R.id.doctor_spec)
        var miName: TextView = view.findViewById(R.id.mi_name)
        var documentsLayout: ConstraintLayout = view.findViewById(R.id.documents_layout)
        var documents: LinearLayout = view.findViewById(R.id.documents)
        var documentsArrow: ImageView = view.findViewById(R.id.documents_arrow)
        var documentsLayoutExpand: ConstraintLayout = view.findViewById(R.id.documents_layout_expand)
        var healthIssueLayout: ConstraintLayout = view.findViewById(R.id.health_issue_layout)
        var healthIssue: TextView = view.findViewById(R.id.health_issue)
        var healthIssueArrow: ImageView = view.findViewById(R.id.health_issue_arrow)
        var healthIssueLayoutExpand: ConstraintLayout = view.findViewById(R.id.health_issue_layout_expand)
        var serviceLayout: ConstraintLayout = view.findViewById(R.id.service_layout)
        var service: TextView = view.findViewById(R.id.service)
        var serviceLabel: TextView = view.findViewById(R.id.service_label)
        var serviceArrow: ImageView = view.findViewById(R.id.service_arrow)
        var serviceLayoutExpand: ConstraintLayout = view.findViewById(R.id.service_layout_expand)
        var coversLayout: ConstraintLayout = view.findViewById(R.id.covers_layout)
        var visitAddInfoLayout: ConstraintLayout = view.findViewById(R.id.visit_add_info_layout)
        var mainConstrainLayout: RelativeLayout = view.findViewById(R.id.appointment_layout)
        var covers: TextView = view.findViewById(R.id.covers)
        var coversArrow: ImageView = view.findViewById(R.id.covers_arrow)
        var coversLayoutExpand: ConstraintLayout = view.findViewById(R.id.covers_layout_expand)
        var visitDate: TextView = view.findViewById(R.id.visit_date)
        var visitActions: LinearLayout = view.findViewById(R.id.visit_actions)
        var paymentStatus: TextView = view.findViewById(R.id.payment_status)
        var visitNumber: TextView = view.findViewById(R.id.visit_number)
        var visitRoomTitle: TextView = view.findViewById(R.id.visit_room_title)
        var visitRoom: TextView = view.findViewById(R.id.visit_room)
        var visitNumberLayout: ConstraintLayout = view.findViewById(R.id.visit_number_layout)
    }
}
