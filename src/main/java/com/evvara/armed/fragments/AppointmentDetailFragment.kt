/*
 * Shows one visit, which arrives as a JSON string: its doctor or doctors (with optional rating),
 * date and time, diagnoses, services, clinic name and address, and buttons to cancel or check in
 * and to pay online. newInstance stores the JSON in the arguments and onCreate parses it. initView
 * builds the screen, but only once both the context (from onAttach) and the inflated view (from
 * onCreateView) exist. MainActivity.getPaymentInfo fills a PaymentInfo, and that decides which
 * buttons appear. getDoctor fills either the single-doctor block or adds one card per doctor to a
 * horizontal strip.
 */
package com.evvara.armed.fragments

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RatingBar.OnRatingBarChangeListener
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment

import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.JsonParser
import com.evvara.armed.helpers.LocaleHelper
import com.evvara.armed.helpers.VisitActionButton

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

private const val APPOINTMENT = "APPOINTMENT"

/**
 * The screen is rebuilt each time a new view is inflated. Services and buttons are added to that
 * new view's layouts.
 */
class AppointmentDetailFragment : Fragment() {

    /**
     * The parsed visit. initView and getDoctor read it with !!, so the fragment must be created
     * through newInstance to have the arguments onCreate parses.
     */
    private var appointment: JSONObject? = null

    private var currentView: View? = null
    private var currContext: Context? = null

    private var close: ImageButton? = null
    private var servicesLayout: LinearLayout? = null
    private var actions: LinearLayout? = null

    /**
     * On the first attach the view is not inflated yet, so this initView call has an effect only
     * when a view already exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        currContext = context

        initView()
    }

    /**
     * This runs after onCreate, so the appointment is already parsed when initView reads it here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentView = inflater.inflate(R.layout.fragment_appointment_detail, container, false)
        initView()

        return currentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            appointment = JsonParser.createObject(args.getString("APPOINTMENT"))
        }
    }
    /**
     * The guard makes the two calls from onAttach and onCreateView safe in either order; the
     * screen is built only when both pieces are set.
     */
    fun initView() {
        if ((currContext != null) && (currentView != null)) {
            close = currentView!!.findViewById(R.id.close)
            servicesLayout = currentView!!.findViewById(R.id.services)
            actions = currentView!!.findViewById(R.id.actions)
            val activity = activity as MainActivity

            // Starts empty; getPaymentInfo fills it in place from the visit JSON.
            val payment = PaymentInfo()

            val visit = appointment!!
            activity.getPaymentInfo(visit, payment)

            // For example, a payment sum of 5000 with two payment service ids, no pending payment
            // and showPayButton set shows the button. A sum of 0, or no service ids, hides it.
            var showPayBtn = (!payment.havePendingPayment && payment.showPayButton && payment.paymentSum > 0 && payment.paymentServiceIds.size > 0)

            val visitId = JsonParser.getString(visit, "id")
            val hospitalId = JsonParser.getString(visit, "mi_id")
            val hws = JsonParser.getArray(visit, "hws")

            // With two or more entries in "hws", each doctor gets a card at its index. Otherwise
            // the single doctor comes from "hw" with a count of 1, which selects the single-doctor
            // layout.
            if (hws.length() > 1) {
                for (i in 0 until hws.length()) {
                    val hw = hws.getJSONObject(i)
                    getDoctor(hws.length(), i, hw)
                }
            } else {
                getDoctor(1, 1, JsonParser.getObject(visit, "hw"))
            }

            val visitDateLabel = currentView!!.findViewById<TextView>(R.id.visit_date)
            val visitTimeLabel = currentView!!.findViewById<TextView>(R.id.visit_time)
            // The calendar starts at the current device time, so if v_start fails to parse the
            // labels show now rather than the visit time.
            val c = Calendar.getInstance()
            val currentLocale = LocaleHelper.getCurrentLocale(resources.configuration)
            val dtfDate = SimpleDateFormat("d MMM yyyy", currentLocale)
            val dtfTime = SimpleDateFormat("HH:mm", currentLocale)

            val dateStr = JsonParser.getString(visit, "v_start")
            // The expected form is date, then a 24-hour time with seconds. A time part of
            // 14:30:00, for example, is shown as "14:30".
            val dateStrFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", currentLocale)
            try {
                val date = dateStrFormat.parse(dateStr)
                c.time = date
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            visitDateLabel.text = dtfDate.format(c.time)
            visitTimeLabel.text = dtfTime.format(c.time)

            // For example, language "en" gives "_EN". Localized keys fall back to their "_AM"
            // variants when empty.
            val langSuffix = ("_" + AppManager.getInstance().language.uppercase(Locale.ROOT))
            val hiList = JsonParser.getArray(visit, "hi")
            var diagnoses = ""
            for (i in 0 until hiList.length()) {
                // Entries that are empty strings or the literal "[]" or "{}" are skipped. Any
                // other entry must be a JSON object, because getJSONObject throws JSONException
                // otherwise.
                if ((hiList.getString(i) == "[]" || hiList.getString(i) == "{}" || (hiList.getString(i).isEmpty()))) continue
                val hi = hiList.getJSONObject(i)

                var diagnose = JsonParser.getString(hi, "diag$langSuffix")
                if (diagnose.isEmpty()) diagnose = JsonParser.getString(hi, "diag_AM")
                if ((diagnose.isEmpty()) || (diagnose.isBlank())) continue

                // Non-blank diagnoses are joined with newlines into one label.
                diagnoses = if (diagnoses.isEmpty()) diagnose else "$diagnoses\n$diagnose"
            }

            val services = JsonParser.getArray(visit, "srv")

            // Each service name becomes its own TextView. An entry that is not an object is logged
            // and skipped.
            if (services.length() > 0) {
                for (i in 0 until services.length()) {
                    try {
                        val service = services.getJSONObject(i)
                        val serviceName = JsonParser.getString(service, "name")
                        addService(serviceName)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            val hospName = currentView!!.findViewById<TextView>(R.id.mi_name)
            val hospAddress = currentView!!.findViewById<TextView>(R.id.mi_location)
            val hi = currentView!!.findViewById<TextView>(R.id.hi)

            var miName = JsonParser.getString(visit, "mi_name$langSuffix")
            if (miName.isEmpty()) miName = JsonParser.getString(visit, "mi_name_AM")

            val miAddress = JsonParser.getString(visit, "address")

            hospName.text = miName
            hospAddress.text = miAddress
            hi.text = diagnoses

            close!!.setOnClickListener {
                activity.closePopupFragment()
            }

            // The action button appears only when nothing has been paid and the visit can be
            // checked in or cancelled. When both are allowed, cancel takes precedence.
            if (payment.payedSum == 0 && (payment.canCheckIn || payment.canCancelVisit)) {
                var actionUrl = ""
                val visitActionBtn = VisitActionButton(requireContext())
                var alertTitle = ""
                // Cancel uses a gray background with a close icon; check-in uses a green
                // background with a check icon. In both cases the icon is tinted white.
                if (payment.canCancelVisit) {
                    actionUrl = "cancelVisit"
                    val drawable: Drawable = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.rounded_corner)!!
                    val tint = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.light_gray))
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), tint.defaultColor)
                    visitActionBtn.background = drawable
                    alertTitle = getString(R.string.book_cancel)
                    visitActionBtn.visitActionLabel!!.text = getString(R.string.cancel_visit)
                    val visitActionIcon = visitActionBtn.visitActionIcon
                    visitActionIcon!!.visibility = View.VISIBLE
                    visitActionIcon.setImageResource(R.drawable.close_line)
                    val iTint = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
                    ImageViewCompat.setImageTintList(visitActionIcon, iTint)
                } else {
                    actionUrl = "checkIn"
                    val drawable: Drawable = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.rounded_corner)!!
                    val tint = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.green))
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), tint.defaultColor)
                    visitActionBtn.background = drawable
                    alertTitle = getString(R.string.check_in_confirm)
                    visitActionBtn.visitActionLabel!!.text = getString(R.string.check_in)
                    val visitActionIcon = visitActionBtn.visitActionIcon
                    visitActionIcon!!.visibility = View.VISIBLE
                    visitActionIcon.setImageResource(R.drawable.checkbox_circle)
                    val iTint = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
                    ImageViewCompat.setImageTintList(visitActionIcon, iTint)
                }

                // Seconds elapsed since the visit start (negative while the visit is still ahead)
                val visitStart = AppManager.getInstance().getTime(JsonParser.getString(visit, "v_start"))
                val seconds = AppManager.getInstance().getEpochSecond(AppManager.getInstance().getCurrTime()) -
                        AppManager.getInstance().getEpochSecond(visitStart)

                // The message is chosen at tap time. Check-in always asks for location
                // confirmation. Cancelling with a frozen paid sum warns about refunds based on how
                // far ahead the visit is. Any other cancel uses the generic "are you sure".
                visitActionBtn.setOnClickListener {
                    var alertMsg = getString(R.string.are_you_sure)
                    if (actionUrl == "checkIn") {
                        alertMsg = getString(R.string.location_confirm)
                    } else if (payment.freezPayedSum > 0) {
                        alertTitle = getString(R.string.attention)
                        val dayInSeconds = 3600 * 24
                        // With day = 86400, take the seconds until the visit. At 3 days (259200),
                        // which is more than 172800, the plain cancel alert is shown. At 36 hours
                        // (129600), which lies in [86401, 172801), the half-refund text is shown.
                        // At 12 hours, or once the visit has started, the no-refund text is shown.
                        // Exactly 172800 counts as half and exactly 86400 as none.
                        if (seconds * -1 > dayInSeconds * 2) {
                            alertMsg = getString(R.string.cancel_visit_alert)
                        } else if ((seconds * -1 >= dayInSeconds + 1) && (seconds * -1 < dayInSeconds * 2 + 1)) {
                            alertMsg = getString(R.string.cancel_visit_half_money_return)
                        } else {
                            alertMsg = getString(R.string.cancel_visit_no_money_return)
                        }
                    }

                    // The title and message are passed to visitAction with the action name. Only a
                    // response code of 1 sends the user back to the visits menu.
                    AppManager.getInstance()
                        .visitAction(requireContext(), visit, alertTitle, alertMsg, actionUrl) { responseCode ->
                            if (responseCode == 1) {
                                activity.navigateToMenu("visits")
                            }
                        }
                }

                // The layout params exist only after addView. The height is 44dp, for example 88
                // px at density 2.0, and the width fills the parent.
                actions!!.addView(visitActionBtn)
                val visitActionBtnLayout = visitActionBtn.layoutParams
                visitActionBtnLayout.height = (44 * resources.displayMetrics.density).toInt()
                visitActionBtnLayout.width = ViewGroup.LayoutParams.MATCH_PARENT
                visitActionBtn.layoutParams = visitActionBtnLayout
            }

            if (showPayBtn) {
                val visitActionPayBtn = VisitActionButton(requireContext())

                val drawablePay: Drawable = AppCompatResources.getDrawable(ArmedApplication.context!!, R.drawable.rounded_corner)!!
                val tintPay = ColorStateList.valueOf(ContextCompat.getColor(ArmedApplication.context!!, R.color.blue))
                DrawableCompat.setTint(DrawableCompat.wrap(drawablePay), tintPay.defaultColor)
                visitActionPayBtn.background = drawablePay

                visitActionPayBtn.visitActionLabel!!.text = getString(R.string.pay_online)

                visitActionPayBtn.visitActionLabel!!.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.white))
                // The label is the sum followed by the currency string, for example 5000 and then
                // the amd text.
                visitActionPayBtn.visitActionInfo!!.text = payment.paymentSum.toString() + getString(R.string.amd)
                visitActionPayBtn.visitActionInfo!!.visibility = View.VISIBLE
                // Closes this popup before pushing the card and wallet payment sheet for the
                // visit's hospital and id.
                visitActionPayBtn.setOnClickListener {
                    activity.closePopupFragment()
                    val bottomSheet = CardsWalletsFragment.newInstance(
                        payment.paymentSum,
                        payment.serviceIds,
                        hospitalId,
                        visitId,
                        JsonParser.getString(visit, "v_type_label"),
                        null,
                        true
                    )
                    activity.pushBottomSheetFragment(bottomSheet, CardsWalletsFragment.TAG)
                }

                actions!!.addView(visitActionPayBtn)
                val visitActionPayLayout = visitActionPayBtn.layoutParams
                visitActionPayLayout.height = (44 * resources.displayMetrics.density).toInt()
                visitActionPayLayout.width = ViewGroup.LayoutParams.MATCH_PARENT
                visitActionPayBtn.layoutParams = visitActionPayLayout

                (visitActionPayBtn.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0,
                    (16 * resources.displayMetrics.density).toInt(),
                    0,
                    0
                )
            }
        }
    }

    /**
     * Service labels use the dark gray text color at 14sp, stacked in the services layout in array
     * order.
     */
    private fun addService(serviceName: String) {
        val serviceLabel = TextView(requireContext())
        serviceLabel.text = serviceName
        serviceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        serviceLabel.setTextColor(ContextCompat.getColor(ArmedApplication.context!!, R.color.dark_gray))

        servicesLayout!!.addView(serviceLabel)
    }

    /**
     * hws is the number of doctors on the visit and index is this doctor's position. The name
     * falls back from the localized name to English, then to the "_AM" name, and finally to the
     * "_AM" specialty.
     */
    private fun getDoctor(hws: Int, index: Int, hw: JSONObject) {
        var docNameLabel: View? = null
        var docSpecLabel: View? = null
        var docAvatarView: View? = null
        val langSuffix = ("_" + AppManager.getInstance().language.uppercase(Locale.ROOT))
        val vMode = JsonParser.getString(appointment!!, "v_mode_label")

        var docName = JsonParser.getString(hw, "name$langSuffix")
        if (docName.isEmpty()) docName = JsonParser.getString(hw, "name_EN")

        if (docName.isEmpty()) docName = JsonParser.getString(hw, "name_AM")

        if (docName.isEmpty()) docName = JsonParser.getString(hw, "spec_AM")

        var doctorSpec = JsonParser.getString(hw, "spec$langSuffix")
        if (doctorSpec.isEmpty()) doctorSpec = JsonParser.getString(hw, "spec_AM")

        val activity = activity as MainActivity

        // The single-doctor block is part of the fragment layout and is only filled in here. Its
        // extra rating icon is shown only for in_patient visits.
        if (hws == 1) { //SINGLE DOCTOR
            currentView!!.findViewById<ConstraintLayout>(R.id.single_doctor).visibility = View.VISIBLE
            docAvatarView = currentView!!.findViewById(R.id.profile_image)
            docNameLabel = currentView!!.findViewById(R.id.doctor_name)
            docSpecLabel = currentView!!.findViewById(R.id.doctor_spec)
            val docNameLabelText = docName
            (docNameLabel as TextView).text = docNameLabelText
            val docSpecLabelText = doctorSpec
            (docSpecLabel as TextView).text = docSpecLabelText

            // A rating appears only for a doctor with a non-blank name, and only when
            // showDoctorRating is 1.
            if (docName.isNotEmpty() && !docName.isBlank() && AppManager.getInstance().showDoctorRating == 1) {
                val docRatingView = currentView!!.findViewById<RatingBar>(R.id.rating)
                val extraRating = currentView!!.findViewById<ImageView>(R.id.rating_extra)
                docRatingView.rating = JsonParser.getFloat(hw,"rating")
                docRatingView.visibility = View.VISIBLE
                if (vMode == "in_patient") {
                    extraRating.visibility = View.VISIBLE
                }

                // Only ratings the user sets, and only above zero, are sent. The value set in code
                // above does not trigger a request because it is assigned before this listener
                // exists.
                docRatingView.onRatingBarChangeListener = OnRatingBarChangeListener { _, rating, fromUser ->
                    if (fromUser && rating > 0) {
                        AppManager.getInstance().rateDoctor(
                            activity,
                            rating,
                            JsonParser.getString(appointment!!, "id"),
                            JsonParser.getString(hw, "doc_v_rp_id")
                        )
                    }
                }

                // Fetches an extra-rating address for this visit and doctor, and opens it in a
                // viewer only when it is non-empty.
                extraRating.setOnClickListener {
                    AppManager.getInstance().rateDoctorExtradata(
                        activity,
                        JsonParser.getString(appointment!!, "id"),
                        JsonParser.getString(hw, "doc_v_rp_id")
                    ) { url ->
                        if (url!!.isNotEmpty()) {
                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            activity.startActivity(i)
                        }
                    }
                }
            }
        } else {
            val density = requireContext().resources.displayMetrics.density
            val doctorsScrollView = currentView!!.findViewById<HorizontalScrollView>(R.id.doctors)
            val doctorsLayout = currentView!!.findViewById<LinearLayout>(R.id.doctors_layout)
            doctorsScrollView.visibility = View.VISIBLE

            // The card is inflated without a parent. Its params come from the LinearLayout on
            // addView, and those extend MarginLayoutParams, so the cast below holds.
            val docView = layoutInflater.inflate(R.layout.doctor_info, null)
            docAvatarView = docView!!.findViewById(R.id.profile_image)
            docNameLabel = docView.findViewById(R.id.doctor_name)
            docSpecLabel = docView.findViewById(R.id.doctor_spec)

            // Each word of the name goes on its own line to fit the narrow card.
            val docNameText = docName.replace(" ", "\n")
            (docNameLabel as TextView).text = docNameText
            val docSpecText = doctorSpec
            (docSpecLabel as TextView).text = docSpecText

            doctorsLayout.addView(docView)

            // Every card after the first gets a 12dp left margin, for example 36 px at density 3.
            // The first card stays flush.
            if (index > 0) {
                val viewLayoutParams = docView.layoutParams as ViewGroup.MarginLayoutParams
                viewLayoutParams.setMargins((12 * density).toInt(), viewLayoutParams.topMargin,
                    viewLayoutParams.rightMargin, viewLayoutParams.bottomMargin)

                docView.layoutParams = viewLayoutParams
            }

            if (docName.isNotEmpty() && !docName.isBlank() && AppManager.getInstance().showDoctorRating == 1) {
                val docRatingView = docView.findViewById<RatingBar>(R.id.rating)
                // The extra rating icon is looked up on the fragment view, not on the card. Each
                // doctor processed therefore replaces its click listener, and the last one handles
                // taps.
                val extraRating = currentView!!.findViewById<ImageView>(R.id.rating_extra)
                docRatingView.visibility = View.VISIBLE
                docRatingView.rating = JsonParser.getFloat(hw,"rating")
                extraRating.visibility = View.VISIBLE

                docRatingView.onRatingBarChangeListener = OnRatingBarChangeListener { _, rating, fromUser ->
                    if (fromUser && rating > 0) {
                        AppManager.getInstance().rateDoctor(
                            activity,
                            rating,
                            JsonParser.getString(appointment!!, "id"),
                            JsonParser.getString(hw, "doc_v_rp_id")
                        )
                    }
                }

                extraRating.setOnClickListener {
                    AppManager.getInstance().rateDoctorExtradata(
                        activity,
                        JsonParser.getString(appointment!!, "id"),
                        JsonParser.getString(hw, "doc_v_rp_id")
                    ) { url ->
                        if (url!!.isNotEmpty()) {
                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            activity.startActivity(i)
                        }
                    }
                }
            }
        }

        // Uses the doctor's "pic". A single doctor without one falls back to the clinic logo. An
        // empty address, or a failed load, shows the user icon as long as the fragment still has a
        // context.
        if (docAvatarView != null) {
            var imgUrl = JsonParser.getString(hw, "pic")
            if (hws == 1 && imgUrl == "") {
                imgUrl = JsonParser.getString(appointment!!, "mi_logo")
            }

            if (imgUrl == "") {
                if (context != null) {
                    (docAvatarView as ShapeableImageView).setImageResource(R.drawable.user_icon)
                }
                return
            }

            Picasso.get()
                .load(imgUrl)
                .into(docAvatarView as ImageView?, object : Callback {
                    override fun onSuccess() {}
                    override fun onError(e: Exception) {
                        if (context != null) {
                            (docAvatarView as ShapeableImageView).setImageResource(R.drawable.user_icon)
                        }
                    }
                })
        }
    }

    /**
     * Only the raw JSON string goes into the arguments; parsing happens in onCreate.
     */
    companion object {
        fun newInstance(
            appointment: String
        ): AppointmentDetailFragment {
            val fragment = AppointmentDetailFragment()
            val args = Bundle()
            args.putString("APPOINTMENT", appointment)
            fragment.setArguments(args)
            return fragment
        }
    }
}
