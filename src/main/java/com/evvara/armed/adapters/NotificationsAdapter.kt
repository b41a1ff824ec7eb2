/*
 * Renders the user's notifications, each a JSONObject, for a NotificationsFragment. Each row shows
 * an icon chosen by notification_type, the body as its title, and a formatted timestamp line. Each
 * row also gets a tap action picked from its data, which hands off to MainActivity or AppManager
 * to open a referral, a visit, an EMR document or visit registration. reloadData replaces the list
 * with a copy and redraws all rows.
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
import com.evvara.armed.fragments.NotificationsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.JsonParser

import java.util.ArrayList

import org.json.JSONObject

class NotificationsAdapter(currFragment: NotificationsFragment) : RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {
    /**
     * Public and mutable, but reloadData replaces it with a fresh copy instead of editing it in
     * place.
     */
    var notifications: MutableList<JSONObject> = ArrayList()
    var parentFragment: NotificationsFragment
    init {
        this.parentFragment = currFragment
    }

    fun reloadData(notificationsData: MutableList<JSONObject>) {
        this.notifications = ArrayList(notificationsData)
        this.notifyDataSetChanged()
    }
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = parentFragment.requireActivity().layoutInflater
        val view = layoutInflater.inflate(R.layout.item_notification, null)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return notifications.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]
        val type = JsonParser.getString(notification, "notification_type")
        // Several referral and permission types share the flashlight icon, and any type not listed
        // here falls back to the calendar icon.
        when(type) {
            "government_referral_cancel" -> {
                holder.notificationIcon.setImageResource(R.drawable.flashlight_red)
            }
            "government_referral_accept" -> {
                holder.notificationIcon.setImageResource(R.drawable.flashlight_red)
            }
            "login_validation_deny" -> {
                holder.notificationIcon.setImageResource(R.drawable.login_validation_deny)
            }
            "login_validation_approve" -> {
                holder.notificationIcon.setImageResource(R.drawable.login_validation_approve)
            }
            "permission_request" -> {
                holder.notificationIcon.setImageResource(R.drawable.flashlight_red)
            }
            "emergency_permission_access" -> {
                holder.notificationIcon.setImageResource(R.drawable.flashlight_red)
            } "government_referral" -> {
                holder.notificationIcon.setImageResource(R.drawable.referral)
            }
            "payment_done" -> {
                holder.notificationIcon.setImageResource(R.drawable.payment_done_blue)
            }
            else -> {
                holder.notificationIcon.setImageResource(R.drawable.calendar_blue)
            }
        }
        // Both ids stay empty strings when their key is absent, and the checks below treat an
        // empty id as having no action.
        var visitId = ""
        if (JsonParser.hasKey(notification, "visit_id")) {
            visitId = JsonParser.getString(notification, "visit_id")
        }
        var documentUuid = ""
        if (JsonParser.hasKey(notification, "document_uuid")) {
            documentUuid = JsonParser.getString(notification, "document_uuid")
        }

        // Recycled holders must not keep the previous item's click action
        holder.notificationLayout.setOnClickListener(null)
        // At most one of these three actions is set, in this order of priority: referral type
        // first, then visit id, then document uuid.
        if (type == "government_referral") {
            holder.notificationLayout.setOnClickListener {
                val refNum = JsonParser.getString(notification, "ref_num")
                // Only a non-blank ref_num starts the lookup; tapping a row whose ref_num is blank
                // does nothing.
                if (refNum.isNotEmpty() && !refNum.isBlank()) {
                    (parentFragment.requireActivity() as MainActivity).patientGovReferral(
                        refNum, JSONObject(mapOf("showLoading" to 1))
                    ) {
                        // When the referral call reports 0, the user sees a non-cancelable dialog
                        // with the no_referral message; any other result shows nothing here.
                        if (it == 0) {
                            MaterialAlertDialogBuilder(parentFragment.requireContext())
                                .setCancelable(false)
                                .setTitle("Armed")
                                .setMessage(parentFragment.requireActivity().getString(R.string.no_referral))
                                .setNeutralButton(parentFragment.requireContext().getString(R.string.dialog_ok)) { _, _ -> }
                                .show()
                        }
                    }
                }
            }
        } else if (visitId.isNotEmpty()) {
            holder.notificationLayout.setOnClickListener {
                val deepLinkData = AppManager.getInstance().deepLinkData
                // The visit id is written into the shared deep-link data before navigation, so it
                // is already stored when the visits menu is opened.
                deepLinkData.put("visit_id", visitId)
                (parentFragment.activity as MainActivity).navigateToMenu("visits")
            }
        } else if (documentUuid.isNotEmpty()) {
            holder.notificationLayout.setOnClickListener {
                // Opens the EMR document by its uuid through AppManager, passing the hosting
                // MainActivity and the fragment's context.
                AppManager.getInstance().getEmrDocument((parentFragment.activity as MainActivity), parentFragment.requireContext(), documentUuid, "")
            }
        }
        // A non-empty register_visit_type overrides every action above, because setting a new
        // listener replaces the earlier one. For example, a government_referral row that also has
        // this field opens visit registration instead of the referral.
        if (JsonParser.hasKey(notification, "register_visit_type") && JsonParser.getString(notification, "register_visit_type") != "") {
            holder.notificationLayout.setOnClickListener {
                (parentFragment.activity as MainActivity).openRegisterVisit(JsonParser.getString(notification, "register_visit_type"))
            }
        }

        holder.notificationTitle.text = JsonParser.getString(notification, "body")
        val actionDateTime = JsonParser.getString(notification, "action_date_time")
        if (actionDateTime != null && actionDateTime.isNotEmpty() && !actionDateTime.isBlank()) {
            val time = AppManager.getInstance().getTime(actionDateTime)
            // The timestamp is parsed by getTime and formatted as "dd MMM yyyy HH:mm" with the
            // fragment's resource configuration.
            var info = AppManager.getInstance().getDateString(time, "dd MMM yyyy HH:mm", parentFragment.resources.configuration)

            val refuseReason = JsonParser.getString(notification, "refuse_reason")
            // Only cancelled referrals show a refusal reason, placed on its own line under the
            // time.
            if (type == "government_referral_cancel" && refuseReason.isNotEmpty()) {
                info = "$info \n$refuseReason"
            }
            holder.notificationinfo.text = info
            // The time line is drawn at half opacity so it reads as secondary to the title.
            holder.notificationinfo.setAlpha(0.5f)
        } else {
            // Cleared explicitly so that a recycled row does not keep the previous notification's
            // time text.
            holder.notificationinfo.text = ""
        }
    }
}
