/*
 * Shows notification JSON objects from PatientsVisitsFragment as RecyclerView rows and turns a tap
 * on a row into an app action. The fragment supplies the inflater, context and hosting
 * MainActivity, so binding and clicks expect the fragment to be attached. reloadData swaps in a
 * copy of the list and redraws every row. onBindViewHolder picks an icon from notification_type,
 * sets a click action from the fields present, and fills the title and the date line.
 */
package com.evvara.armed.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evvara.armed.R
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.fragments.PatientsVisitsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser
import org.json.JSONObject

class PatientsVisitsAdapter(currFragment: PatientsVisitsFragment) : RecyclerView.Adapter<PatientsVisitsAdapter.ViewHolder>() {
    /**
     * Row source for getItemCount and onBindViewHolder; reloadData replaces it rather than
     * changing it in place.
     */
    var notifications: MutableList<JSONObject> = ArrayList()
    private var parentFragment: PatientsVisitsFragment
    init {
        parentFragment = currFragment
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var notificationLayout: RelativeLayout
        var notificationIcon: ImageView
        var notificationTitle: TextView
        var notificationinfo: TextView


        init {
            notificationLayout = view.findViewById(R.id.notification_layout)
            notificationIcon = view.findViewById(R.id.notification_icon)
            notificationTitle = view.findViewById(R.id.notification_title)
            notificationinfo = view.findViewById(R.id.notification_info)
        }
    }

    // Replaces the list with the given notifications
    fun reloadData(notificationsData: List<JSONObject>) {
        // Copying means later changes to the caller's list do not reach the rows without another
        // reload.
        notifications = ArrayList(notificationsData)
        notifyDataSetChanged()
    }

    //Creates a new row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = parentFragment.requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.item_notification, null)
        return ViewHolder(view)
    }
    //Creates data for row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]


        // Several types share the flashlight_red icon, and any other or missing type gets
        // calendar_blue.
        when (JsonParser.getString(notification, "notification_type")) {
            "government_referral_accept" -> {holder.notificationIcon.setImageResource(R.drawable.flashlight_red)}
            "payment_done" -> {holder.notificationIcon.setImageResource(R.drawable.payment_done_blue)}
            "government_referral_cancel" ->{holder.notificationIcon.setImageResource(R.drawable.flashlight_red)}
            "emergency_permission_access" -> {holder.notificationIcon.setImageResource(R.drawable.flashlight_red)}
            "login_validation_approve" -> {holder.notificationIcon.setImageResource(R.drawable.login_validation_approve)}
            "permission_request" -> {
                holder.notificationIcon.setImageResource(R.drawable.flashlight_red)
            }
            "government_referral" -> {
                holder.notificationIcon.setImageResource(R.drawable.referral)
            }
            "login_validation_deny" -> {
                holder.notificationIcon.setImageResource(R.drawable.login_validation_deny)
            }

            else -> {
                holder.notificationIcon.setImageResource(R.drawable.calendar_blue)
            }
        }

        // An absent key gives an empty string, so the isNotEmpty checks below skip that branch.
        val visitId = if (JsonParser.hasKey(notification, "visit_id")) JsonParser.getString(notification, "visit_id") else ""
        val documentUuid = if (JsonParser.hasKey(notification, "document_uuid")) JsonParser.getString(notification, "document_uuid") else ""

        // Branch order sets precedence: a government_referral row ignores visit_id and
        // document_uuid, and visit_id wins over document_uuid.
        if (JsonParser.getString(notification, "notification_type") == "government_referral") {
            holder.notificationLayout.setOnClickListener {
                val refNum: String = JsonParser.getString(notification, "ref_num")
                // A blank ref_num leaves the tap with no effect.
                if (refNum.isNotBlank()) {
                    (parentFragment.requireActivity() as MainActivity).patientGovReferral(
                        refNum, JSONObject(mapOf(
                        "showLoading" to 1
                        ))
                    ) { responseCode ->
                        if (responseCode == 0) {
                            // Only response code 0 shows the no-referral dialog; any other code
                            // shows nothing here.
                            MaterialAlertDialogBuilder(parentFragment.requireContext())
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(parentFragment.requireActivity().getString(R.string.no_referral))
                                .setNeutralButton(parentFragment.requireContext().getString(R.string.dialog_ok)){ _, _ -> }
                                .show()
                        }
                    }
                }
            }
        } else if (visitId.isNotEmpty()) {
            // Rows are recycled, so a row with none of these fields has the click listener from
            // an earlier binding cleared below.
            holder.notificationLayout.setOnClickListener {
                // The visit id goes into the shared AppManager deepLinkData map before navigating
                // to the visits menu.
                AppManager.getInstance().deepLinkData["visit_id"] = visitId
                (parentFragment.activity as MainActivity).navigateToMenu("visits")
            }
        } else if (documentUuid.isNotEmpty()) {
            holder.notificationLayout.setOnClickListener {
                AppManager.getInstance().getEmrDocument(parentFragment.activity as MainActivity, parentFragment.requireContext(), documentUuid, "")
            }
        } else {
            holder.notificationLayout.setOnClickListener(null)
        }

        // Set after the branches above, so this replaces any listener they set: a row with
        // visit_id and a non-empty register_visit_type opens the register-visit screen, not
        // visits.
        if (JsonParser.hasKey(notification, "register_visit_type") && JsonParser.getString(notification, "register_visit_type") != ""){
            holder.notificationLayout.setOnClickListener {
                (parentFragment.activity as MainActivity).openRegisterVisit(
                    JsonParser.getString(notification, "register_visit_type"))
            }
        }


        holder.notificationTitle.text = JsonParser.getString(notification, "body")
        // Otherwise the text is cleared so a recycled row does not keep an earlier row's date.
        if (JsonParser.getString(notification, "action_date_time").isNotBlank()) {
            val date = AppManager.getInstance().getTime(JsonParser.getString(notification, "action_date_time"))
            var date_string = AppManager.getInstance().getDateString(date, "dd MMM yyyy HH:mm", parentFragment.resources.configuration)
            // For a cancelled referral with a refuse reason, the reason goes on a second line
            // under the date.
            if (JsonParser.getString(notification, "notification_type") == "government_referral_cancel" && JsonParser.getString(notification, "refuse_reason").isNotEmpty()) {
                date_string += " \n" + JsonParser.getString(notification, "refuse_reason")
            }
            holder.notificationinfo.text = date_string
            // Alpha is only set here, so the empty-date branch leaves it at whatever the view
            // already had.
            holder.notificationinfo.alpha = 0.5f
        } else {
            holder.notificationinfo.text =""
        }
    }

    //Returns number of rows
    override fun getItemCount(): Int {
        return notifications.size
    }

}
